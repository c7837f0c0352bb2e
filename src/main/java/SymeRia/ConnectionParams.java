/*
 * Stores properties in a case-insensitive TreeMap, so Logfile and LOGFILE name one entry; get
 * gives the value's toString, or null when absent.
 */
package SymeRia;

import java.util.Map;
import java.util.TreeMap;

/**
 * Connection properties by name, names matched case-insensitively.
 */
public class ConnectionParams {
    protected final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public String get(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }
}
