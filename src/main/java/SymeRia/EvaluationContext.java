package SymeRia;

/**
 * What a function sees of the query it is evaluated in.
 */
public class EvaluationContext {
    final QueryContext query;

    public EvaluationContext(QueryContext query) {
        this.query = query;
    }
}
