package SymeRia;

/**
 * An item of a select list, with its alias.
 */
public abstract class SelectItem extends SqlNode {
    String alias;

    public abstract String getColumnName();
}
