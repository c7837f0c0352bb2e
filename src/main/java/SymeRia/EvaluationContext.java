/*
 * Carries the query context that evaluation reads.
 */
package SymeRia;

public class EvaluationContext {
    final QueryContext query;

    public EvaluationContext(QueryContext query) {
        this.query = query;
    }
}
