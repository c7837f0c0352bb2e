package SymeRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableInfo {
    final String name;
    final Map<String, String> properties = new HashMap<>();
    final List<ColumnInfo> columns = new ArrayList<>();

    public TableInfo(String name) {
        this.name = name;
    }

    public String getProperty(String property) {
        return properties.get(property);
    }

    public ColumnInfo getColumn(String name) {
        for (ColumnInfo c : columns) {
            if (c.getName().equalsIgnoreCase(name)) return c;
        }
        return null;
    }
}
