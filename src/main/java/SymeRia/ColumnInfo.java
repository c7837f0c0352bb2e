/*
 * Schema column whose name, type and flags never change after construction, while its properties
 * map stays writable from the package. copy builds a new instance with the same fields and a
 * separate map holding the same entries, so adding to one map leaves the other as it was.
 */
package SymeRia;

import java.util.HashMap;
import java.util.Map;

/**
 * A column of a table's schema: name, java.sql.Types code, key and URL-parameter flags, and
 * properties such as internalname.
 */
public class ColumnInfo {
    private final String name;
    private final int sqlType;
    private final boolean primaryKey;
    private final boolean urlParameter;
    final Map<String, String> properties = new HashMap<>();

    public ColumnInfo(String name, int sqlType, boolean primaryKey, boolean urlParameter) {
        this.name = name;
        this.sqlType = sqlType;
        this.primaryKey = primaryKey;
        this.urlParameter = urlParameter;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isUrlParameter() {
        return urlParameter;
    }

    public String getProperty(String property) {
        // Null when the property was never set.
        return properties.get(property);
    }

    ColumnInfo copy() {
        ColumnInfo c = new ColumnInfo(name, sqlType, primaryKey, urlParameter);
        c.properties.putAll(properties);
        return c;
    }
}
