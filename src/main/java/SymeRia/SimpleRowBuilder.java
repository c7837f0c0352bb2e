package SymeRia;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds each row as a map from column name to value, in the order the columns were set; build
 * returns a copy, so the builder can be reused for the next row.
 */
class SimpleRowBuilder implements RowBuilder {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public RowBuilder set(String column, Object value) {
        // build does not clear the map, so a column not set for the next row keeps the previous
        // row's value. Setting a column again keeps its first position.
        values.put(column, value);
        return this;
    }

    @Override
    public Object build() {
        return new LinkedHashMap<>(values);
    }
}
