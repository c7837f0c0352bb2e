/*
 * parse finds the elements at the handler's xpath and hands each object to walk. walk goes depth
 * first through the repeat arrays, copying the parent row into each child row and recording the
 * element it reached at each path. emit fills the column-path values from those recorded elements
 * and appends the row. Rows gather in one list that only initialize renews, so initialize must run
 * before the first parse.
 */
package SymeRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Rows of a JSON body: the elements at the xpath, or, through each repeat element, the elements of
 * that child array with their fields under its name (images/id) beside the parent's. Column paths
 * read a field of an enclosing element. Nested values flatten into a_b and a_0_b, as deep as level.
 */
public class JsonResponseParser implements ResponseParser {
    public static class Settings {
        char separator = '_';
        /**
         * Sets how many object levels flatten opens below an element's own fields; arrays add no
         * level.
         */
        int level = 1;
        String nextPageLink;
        RestRequest request;

        public void setSeparator(char separator) {
            this.separator = separator;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNextPageLink(String path) {
            this.nextPageLink = path;
        }

        public void setRequest(RestRequest request) {
            this.request = request;
        }
    }

    public final Settings settings = new Settings();
    private String nextPageToken;
    private List<ResultRow> rows;

    public JsonResponseParser(QueryConfig config) {
    }

    public void initialize() {
        rows = new ArrayList<>();
        nextPageToken = null;
    }

    @Override
    public List<ResultRow> parse(String content) throws DataException {
        // settings.request must be set first; its handler gives the xpath, the repeat elements and
        // the column paths.
        ResultHandler handler = settings.request.request;
        // A blank body parses to null, so find returns null and neither rows nor a token follow.
        Object json = content == null || content.isBlank() ? null : new JSONTokener(content).nextValue();
        String xpath = handler.xpath.equals("/") ? "/json" : handler.xpath;
        Object at = find(json, xpath);
        // An array gives each of its elements, a lone value gives one and null gives none;
        // non-object elements make no row.
        for (Object element : at instanceof JSONArray ? (JSONArray) at : at == null ? new JSONArray() : new JSONArray().put(at)) {
            if (element instanceof JSONObject) walk((JSONObject) element, xpath, "", 0, new ResultRow(), new HashMap<>(), handler);
        }
        Object next = settings.nextPageLink == null ? null : find(json, settings.nextPageLink);
        nextPageToken = next instanceof String && !((String) next).isEmpty() ? (String) next : null;
        return rows;
    }

    @Override
    public String getNextPageToken() {
        return nextPageToken;
    }

    private static Object find(Object json, String path) {
        Object at = json;
        for (String step : StringUtil.split(path.substring("/json".length()), "/")) {
            at = at instanceof JSONObject ? ((JSONObject) at).opt(step) : null;
        }
        return at;
    }

    private void walk(JSONObject element, String path, String prefix, int depth, ResultRow parent, Map<String, JSONObject> enclosing, ResultHandler handler) {
        ResultRow row = new ResultRow();
        row.values.putAll(parent.values);
        // One map is shared along the walk, and a sibling overwrites its path's entry. This is
        // safe because each row is emitted before the next sibling is reached.
        enclosing.put(path, element);
        flatten(element, prefix, 0, row);
        if (depth < handler.repeatElements.size()) {
            String child = handler.repeatElements.get(depth);
            JSONArray children = element.optJSONArray(child);
            if (children == null || children.isEmpty()) {
                // An absent or empty child array still yields the parent's row unless
                // filterEmptyRows is set.
                if (!handler.filterEmptyRows) emit(row, enclosing, handler);
            } else {
                for (Object c : children) {
                    if (c instanceof JSONObject) walk((JSONObject) c, path + "/" + child, prefix + child + "/", depth + 1, row, enclosing, handler);
                }
            }
        } else {
            emit(row, enclosing, handler);
        }
    }

    private void emit(ResultRow row, Map<String, JSONObject> enclosing, ResultHandler handler) {
        handler.columnPaths.forEach((column, path) -> {
            // The path splits at its last '/': with xpath /json/items and repeat element images,
            // /json/items/images/url reads url from the image on this chain.
            JSONObject owner = enclosing.get(path.substring(0, path.lastIndexOf('/')));
            Object value = owner == null ? null : owner.opt(path.substring(path.lastIndexOf('/') + 1));
            row.values.put(column, value == null || value == JSONObject.NULL ? null : value.toString());
        });
        rows.add(row);
    }

    private void flatten(Object node, String name, int depth, ResultRow row) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            // After a prefix ending in '/', keys join directly, as in images/id; otherwise the
            // separator joins them, as in a_b.
            for (String key : o.keySet()) put(o.get(key), name.isEmpty() || name.endsWith("/") ? name + key : name + settings.separator + key, depth, row);
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) put(a.get(i), name + settings.separator + i, depth, row);
        }
    }

    private void put(Object value, String name, int depth, ResultRow row) {
        boolean nested = value instanceof JSONObject || value instanceof JSONArray;
        // Nested values are stored too, as their JSON text, before being opened further.
        row.values.put(name, value == JSONObject.NULL ? null : value.toString());
        // With level 1, {a:{b:{c:1}}} gives a, then a_b holding the text {"c":1}. {a:[{b:1}]}
        // gives a, a_0 and a_0_b, since the array step adds no level.
        if (nested && depth < settings.level) flatten(value, name, value instanceof JSONArray ? depth : depth + 1, row);
    }
}
