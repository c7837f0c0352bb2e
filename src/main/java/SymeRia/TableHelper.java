package SymeRia;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the table schemas shipped under /schema. A file holds "@property=value" lines for the table
 * and one line per column: name, java.sql.Types code, flags (key, url or -), internalname, then
 * property=value pairs, where a property alone means true.
 */
public class TableHelper {
    private static final Map<String, TableInfo> tables = new ConcurrentHashMap<>();

    public static TableInfo getTable(String name) throws DataException {
        TableInfo cached = tables.get(name.toLowerCase());
        if (cached != null) return cached;
        try (InputStream in = TableHelper.class.getResourceAsStream("/schema/" + name.toLowerCase() + ".txt")) {
            if (in == null) throw new DataException("42S02", "Table not found: " + name);
            TableInfo table = new TableInfo(name);
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] f = line.trim().split("\\s+");
                if (f[0].startsWith("@")) {
                    int eq = line.indexOf('=');
                    table.properties.put(line.substring(1, eq).trim(), line.substring(eq + 1).trim());
                } else if (f.length >= 4) {
                    ColumnInfo c = new ColumnInfo(f[0], Integer.parseInt(f[1]), f[2].contains("key"), f[2].contains("url"));
                    c.properties.put("internalname", f[3]);
                    for (int i = 4; i < f.length; i++) {
                        int eq = f[i].indexOf('=');
                        c.properties.put(eq < 0 ? f[i] : f[i].substring(0, eq), eq < 0 ? "true" : f[i].substring(eq + 1));
                    }
                    table.columns.add(c);
                }
            }
            tables.put(name.toLowerCase(), table);
            return table;
        } catch (IOException e) {
            throw new DataException("42S02", "Cannot read the schema of " + name + ": " + e.getMessage());
        }
    }

    public static Map<String, String> getTableMetadata(QueryConfig config, String tableName, boolean required) throws DataException {
        return getTable(tableName).properties;
    }

    /** Points each column's internalname at the value of the given property, where it has one. */
    public static void applyInternalNames(TableInfo schema, List<ColumnInfo> columns, String property) {
        for (ColumnInfo c : columns) {
            if (c.getProperty(property) != null) c.properties.put("internalname", c.getProperty(property));
        }
    }
}
