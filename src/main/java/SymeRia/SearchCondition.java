package SymeRia;

/**
 * A WHERE or ON clause: the root of its condition tree.
 */
public class SearchCondition extends SqlNode {
    Expression expression;

    public SearchCondition(Expression expression) {
        this.expression = expression;
    }
}
