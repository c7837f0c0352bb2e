package SymeRia;

/**
 * A table in FROM, with its alias.
 */
public class TableReference extends SqlNode {
    String name;
    String alias;

    public TableReference(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public boolean isJoined() {
        return false;
    }
}
