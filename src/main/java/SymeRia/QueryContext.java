package SymeRia;

/**
 * The context a statement is rewritten and evaluated in.
 */
public class QueryContext {
    private final ValueConverter dateConverter = new ValueConverter();

    public ValueConverter getDateConverter() {
        return dateConverter;
    }
}
