/*
 * Holds a query's columns and rows; each row array is read by position against columns, as
 * ResultSetBase does.
 */
package SymeRia;

import java.util.ArrayList;
import java.util.List;

public class QueryResult {
    static class Column {
        final String alias;
        final String name;
        /**
         * A java.sql.Types code.
         */
        final int type;

        Column(String alias, String name, int type) {
            this.alias = alias;
            this.name = name;
            this.type = type;
        }
    }

    final List<Column> columns = new ArrayList<>();
    final List<Object[]> rows = new ArrayList<>();
}
