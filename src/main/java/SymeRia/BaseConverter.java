package SymeRia;

/**
 * Converts a string value to the text a caller may use.
 */
public abstract class BaseConverter {
    public abstract String convert(String toConvert, String[] type) throws DataException;
}
