package SymeRia;

/**
 * The inputs of a table query that come from the statement.
 */
public class QueryInputs {
    private final Parameter limit;

    public QueryInputs(Integer limit) {
        this.limit = new Parameter(limit == null ? null : new TypedValue(ValueType.NUMBER, limit.toString()));
    }

    public Parameter getLimitParameter() {
        return limit;
    }
}
