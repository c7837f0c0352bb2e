package SymeRia;

/**
 * Collects the values of a row, column by column.
 */
interface RowBuilder {
    RowBuilder set(String column, Object value);

    Object build();
}
