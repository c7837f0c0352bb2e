package SymeRia;

/**
 * left operator right; right is null for IS [NOT] NULL, and holds the list for [NOT] IN.
 */
public class Comparison extends Expression {
    final ComparisonOperator operator;
    final Operand left;
    final Operand right;

    /**
     * No argument is checked, and right may be null as described above.
     */
    public Comparison(ComparisonOperator operator, Operand left, Operand right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }
}
