/*
 * Callbacks for a selected table of a statement; one overload gets catalog data, the other an
 * error and flags.
 */
package SymeRia;

public interface QueryVisitor {
    void visit(SelectStatement selectStatement, TableReference selectedExpression,
            TableInfo selectedTable, CatalogInfo catalogInfo);

    void visit(SelectStatement selectStatement, TableReference selectedExpression,
            TableInfo selectedTable, DataException error, boolean[] flags);
}
