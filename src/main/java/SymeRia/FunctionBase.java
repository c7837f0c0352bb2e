package SymeRia;

/**
 * A SQL function over strings.
 */
public abstract class FunctionBase {
    public abstract String evaluate(String[] parameters) throws DataException;
}
