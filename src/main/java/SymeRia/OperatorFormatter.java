/*
 * Gives the SQL text of a comparison operator for display or query text.
 */
package SymeRia;

public class OperatorFormatter {
    public static String toText(ComparisonOperator operator) {
        switch (operator) {
            case EQUAL: return "=";
            case NOT_EQUAL: return "<>";
            case BIGGER: return ">";
            case BIGGER_EQUAL: return ">=";
            case SMALLER: return "<";
            case SMALLER_EQUAL: return "<=";
            case NOT_IN: return "NOT IN";
            case NOT_LIKE: return "NOT LIKE";
            case IS_NULL: return "IS NULL";
            case IS_NOT_NULL: return "IS NOT NULL";
            // Operators without a case, such as IN and LIKE, are written as their constant names,
            // which already match the SQL keywords.
            default: return operator.name();
        }
    }
}
