package SymeRia;

public enum SortDirection {
    Asc, Desc
}
