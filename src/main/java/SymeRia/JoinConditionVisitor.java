/*
 * Walks each ON condition through logical and comparison nodes down to operands and their
 * arguments. For each qualified column whose qualifier matches no table gathered from FROM, it
 * adds a 42S02 DataException to the shared errors list instead of throwing.
 */
package SymeRia;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that the columns of each ON condition name tables of the query's FROM.
 */
public class JoinConditionVisitor extends QueryRewriter {
    public JoinConditionVisitor(QueryRewriter parent, List<Exception> errors, QueryContext source) {
        super(parent, errors);
    }

    @Override
    public void rewrite(SqlNode exp, QueryContext source) {
        List<TableReference> tables = new ArrayList<>();
        // Every ON condition is checked against all tables of the FROM, not only the two sides of
        // its own join.
        for (SqlNode item : ((QuerySpecification) exp).getFromItems()) ((TableReference) item).collect(tables);
        for (TableReference t : tables) {
            if (t.on != null) check(t.on.expression, tables);
        }
    }

    private void check(SqlNode node, List<TableReference> tables) {
        if (node instanceof LogicalExpression) {
            check(((LogicalExpression) node).left, tables);
            check(((LogicalExpression) node).right, tables);
        } else if (node instanceof Comparison) {
            check(((Comparison) node).left, tables);
            check(((Comparison) node).right, tables);
        } else if (node instanceof Operand) {
            Operand op = (Operand) node;
            for (Operand arg : op.args) check(arg, tables);
            if (op.kind != Operand.Kind.COLUMN || op.tableAlias == null) return;
            for (TableReference t : tables) {
                // Either the alias or the table name matches, ignoring case: Orders.id passes for
                // FROM orders, and o.id passes for FROM orders o.
                if (op.tableAlias.equalsIgnoreCase(t.alias) || op.tableAlias.equalsIgnoreCase(t.name)) return;
            }
            errors.add(new DataException("42S02", "The join condition names a table that is not in FROM: " + op.tableAlias));
        }
    }
}
