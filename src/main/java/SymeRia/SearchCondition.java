/*
 * Wraps the expression of a WHERE clause.
 */
package SymeRia;

public class SearchCondition extends SqlNode {
    Expression expression;

    public SearchCondition(Expression expression) {
        this.expression = expression;
    }
}
