package SymeRia;

/**
 * A node of a parsed SQL statement.
 */
public abstract class SqlNode {
    /** The WHERE condition of a query; null for nodes without one. */
    public SearchCondition getCondition() {
        return null;
    }
}
