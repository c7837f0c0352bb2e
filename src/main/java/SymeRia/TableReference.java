package SymeRia;

import java.util.List;

/**
 * A table in FROM with its alias, or a reference to another reference (left), joined to right
 * when it has a join type.
 */
public class TableReference extends SqlNode {
    String name;
    String alias;
    TableReference left;
    TableReference right;
    JoinType joinType;
    SearchCondition on;

    public TableReference(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public TableReference(String alias, TableReference inner) {
        this.alias = alias;
        this.left = inner;
    }

    public boolean isJoined() {
        return joinType != null || left != null && left.isJoined();
    }

    void collect(List<TableReference> into) {
        into.add(this);
        if (left != null) left.collect(into);
        if (right != null) right.collect(into);
    }
}
