package SymeRia;

/**
 * left AND right, left OR right, or NOT left; parenthesised marks a group written in parentheses.
 */
public class LogicalExpression extends Expression {
    private final LogicalOperator operator;
    final Expression left;
    /**
     * For Not, the evaluator reads only left.
     */
    final Expression right;
    /**
     * Set after construction. split() takes such an AND group apart only when the builder accepts
     * the group.
     */
    boolean parenthesised;

    public LogicalExpression(LogicalOperator operator, Expression left, Expression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public LogicalOperator getOperator() {
        return operator;
    }
}
