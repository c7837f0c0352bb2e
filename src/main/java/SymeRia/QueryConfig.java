/*
 * A thread-safe map of named settings for one request. Setting a name to null removes it, so
 * getObject returns null both for names never set and for names that were cleared.
 */
package SymeRia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QueryConfig {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public Object getObject(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public void set(String name, Object value) {
        if (value == null) values.remove(name);
        else values.put(name, value);
    }

    /** 0 reads error bodies only when the request itself did not fail, 1 always. */
    public int getErrorMode() {
        // The errormode setting read as an integer, with 0 passed to parseInt as the default.
        return StringUtil.parseInt(getString("errormode"), 0);
    }
}
