/*
 * Converts a string as the type strings direct, or throws DataException.
 */
package SymeRia;

public abstract class BaseConverter {
    public abstract String convert(String toConvert, String[] type) throws DataException;
}
