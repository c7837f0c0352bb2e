package SymeRia;

/**
 * A node that stands for a value: a query (whose rows are its value) or a single value such as
 * the LIMIT given to a table query.
 */
public class Parameter extends SqlNode {
    protected Object value;

    /**
     * The value may be null; getValue returns it as given.
     */
    public Parameter(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
