package SymeRia;

public abstract class SqlNode {
    public SearchCondition getCondition() {
        return null;
    }
}
