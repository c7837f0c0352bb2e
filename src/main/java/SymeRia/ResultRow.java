package SymeRia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row read from a response: flattened JSON names to values. Columns set after parsing, such as
 * custom fields, are remembered in order.
 */
public class ResultRow {
    final Map<String, String> values = new LinkedHashMap<>();
    final Set<String> addedColumns = new LinkedHashSet<>();

    public String get(String name) {
        return values.get(name);
    }

    public void set(String name, String value) {
        // Only set records an added column; values put into the map directly while parsing are not
        // listed.
        addedColumns.add(name);
        values.put(name, value);
    }

    /** The names matching a pattern in which * stands for any text. */
    public String[] findColumns(String pattern) {
        // \Q..\E quotes the pattern so that only * is special. "a.*" becomes \Qa.\E.*\Q\E, which
        // matches "a.x" but not "abx".
        String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q");
        List<String> found = new ArrayList<>();
        // The whole name must match; names are returned in insertion order.
        for (String name : values.keySet()) if (name.matches(regex)) found.add(name);
        return StringUtil.toArray(found);
    }
}
