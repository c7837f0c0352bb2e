/*
 * One ORDER BY term: a column name, optionally qualified by a table alias, and a direction.
 * QueryExecutor uses the alias to locate the column and reverses its comparator for Desc.
 */
package SymeRia;

public class OrderByItem extends SqlNode {
    final String tableAlias;
    private final String columnName;
    private final SortDirection direction;

    public OrderByItem(String tableAlias, String columnName, SortDirection direction) {
        this.tableAlias = tableAlias;
        this.columnName = columnName;
        this.direction = direction;
    }

    public String getColumnName() {
        return columnName;
    }

    public SortDirection getDirection() {
        return direction;
    }
}
