/*
 * Base for one select-list entry with an optional alias.
 */
package SymeRia;

public abstract class SelectItem extends SqlNode {
    String alias;

    public abstract String getColumnName();
}
