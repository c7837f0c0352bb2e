/*
 * Converts a string by passing it through StringUtil.sanitize, mapping null or empty input to an
 * empty string; the type argument is ignored.
 */
package SymeRia;

public class SafeStringConverter extends BaseConverter implements StringFunction {
    /**
     * Default Constructor for SafeStringConverter.
     */
    public SafeStringConverter() {
        super();
    }

    @Override
    public String convert(String toConvert, String[] type) throws DataException {
        if (StringUtil.isNullOrEmpty(toConvert)) {
            return "";
        }
        return StringUtil.sanitize(toConvert);
    }

}
