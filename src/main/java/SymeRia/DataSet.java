/*
 * Supplies rows as a list whose element type is unspecified.
 */
package SymeRia;

import java.util.List;

interface DataSet {
    List<?> getRows();
}
