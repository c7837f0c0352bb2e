package SymeRia;

public enum StatementType {
    SELECT, INSERT, UPDATE, DELETE
}
