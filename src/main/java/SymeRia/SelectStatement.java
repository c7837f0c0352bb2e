/*
 * A SELECT statement wrapping its query as a Parameter.
 */
package SymeRia;

public class SelectStatement extends SqlNode {
    final Parameter query;

    public SelectStatement(Parameter query) {
        this.query = query;
    }
}
