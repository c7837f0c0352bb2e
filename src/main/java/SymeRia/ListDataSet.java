/*
 * Holds rows as a list, together with their field definitions and the database object they came
 * from; getRows returns the list it was built with.
 */
package SymeRia;

import java.util.List;

class ListDataSet implements DataSet {
    final Object database;
    final List<?> rows;
    final FieldDefinition[] fields;

    ListDataSet(Object database, List<?> rows, FieldDefinition[] fields) {
        this.database = database;
        this.rows = rows;
        this.fields = fields;
    }

    @Override
    public List<?> getRows() {
        return rows;
    }
}
