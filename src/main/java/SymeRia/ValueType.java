package SymeRia;

public enum ValueType {
    NULL, STRING, NUMBER, BOOLEAN, DATETIME
}
