package SymeRia;

abstract class TableReader {
    protected final Object database;
    protected final FieldDefinition[] fields;

    protected TableReader(Object database, FieldDefinition[] fields) {
        this.database = database;
        this.fields = fields;
    }

    public abstract DataSet buildRows() throws Exception;
}
