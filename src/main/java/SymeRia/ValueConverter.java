package SymeRia;

/**
 * Converts SQL values to the Java types functions work with; a value that cannot be converted
 * gives the default.
 */
public class ValueConverter {
    public double toDouble(Object value, double def) {
        try {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public int asInt(Object value, int def) {
        return value instanceof Number ? ((Number) value).intValue() : StringUtil.parseInt(value == null ? null : value.toString(), def);
    }

    public String asString(Object value, String def) {
        return value == null ? def : value.toString();
    }

    public Object toValue(DateTimeValue date) {
        return date.toTimestamp();
    }
}
