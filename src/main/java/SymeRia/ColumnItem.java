package SymeRia;

/**
 * A column of a table in the select list; the column "*" stands for all of them.
 */
public class ColumnItem extends SelectItem {
    /**
     * Null for an unqualified column, as with computed columns.
     */
    String tableAlias;
    final String column;

    public ColumnItem(String tableAlias, String column) {
        this.tableAlias = tableAlias;
        this.column = column;
    }

    @Override
    public String getColumnName() {
        return column;
    }
}
