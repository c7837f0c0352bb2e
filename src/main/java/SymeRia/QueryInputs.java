/*
 * Wraps an optional row limit as a NUMBER parameter; a null limit gives a Parameter holding null.
 */
package SymeRia;

public class QueryInputs {
    private final Parameter limit;

    public QueryInputs(Integer limit) {
        this.limit = new Parameter(limit == null ? null : new TypedValue(ValueType.NUMBER, limit.toString()));
    }

    public Parameter getLimitParameter() {
        return limit;
    }
}
