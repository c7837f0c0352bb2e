/*
 * Holds per-executor state: one ValueConverter, created once and returned on every call.
 */
package SymeRia;

public class QueryContext {
    private final ValueConverter dateConverter = new ValueConverter();

    public ValueConverter getDateConverter() {
        return dateConverter;
    }
}
