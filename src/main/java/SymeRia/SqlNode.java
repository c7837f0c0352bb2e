package SymeRia;

/**
 * A node of a parsed SQL statement.
 */
public abstract class SqlNode {
    public SearchCondition getCondition() {
        return null;
    }
}
