package SymeRia;

/**
 * A literal or function call in the select list.
 */
public class ComputedColumnItem extends ColumnItem {
    final Operand expression;

    public ComputedColumnItem(Operand expression, String text) {
        // The source text serves as the column name, with no table alias.
        super(null, text);
        this.expression = expression;
    }
}
