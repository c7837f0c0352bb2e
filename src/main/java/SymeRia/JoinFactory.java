/*
 * Builds a join node from left, then sets its right side, join type and ON condition.
 */
package SymeRia;

public class JoinFactory {
    public static TableReference create(TableReference left, TableReference right, JoinType type, boolean natural, boolean using, SearchCondition on) {
        TableReference join = new TableReference(null, left);
        join.right = right;
        join.joinType = type;
        join.on = on;
        return join;
    }
}
