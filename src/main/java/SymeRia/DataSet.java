package SymeRia;

import java.util.List;

/**
 * Rows read from a table.
 */
interface DataSet {
    List<?> getRows();
}
