/*
 * Function over string arguments that gives a string or throws DataException.
 */
package SymeRia;

public abstract class FunctionBase {
    public abstract String evaluate(String[] parameters) throws DataException;
}
