/*
 * Sets column values one at a time, then builds a row.
 */
package SymeRia;

interface RowBuilder {
    RowBuilder set(String column, Object value);

    Object build();
}
