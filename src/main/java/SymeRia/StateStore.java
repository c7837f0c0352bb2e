package SymeRia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StateStore {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }
}
