/*
 * Turns the collected parameters of one statement into a request path, query string and JSON body.
 * Subclasses implement buildUrl, and composeUrl is the protected helper it can use. prepare stores
 * the result of buildUrl, and getPath, getQueryMode, getBody and isSequential then read what the
 * last build left. Parameters arrive through addParameter, keyed by name, and composeUrl sends
 * each one to a path placeholder, the query string or a nested body location.
 */
package SymeRia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects the filters, sorts and values of one statement and turns them into an API path, query
 * string and JSON body.
 */
public abstract class RestQueryBuilder {
    /**
     * Group 1 is the name between braces, so "{id}" yields "id"; a name cannot contain a closing
     * brace.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");
    protected String tableName;
    protected StatementType statementType;
    /**
     * Kept in insertion order; adding a name already present replaces the value but keeps the
     * original position.
     */
    protected LinkedHashMap<String, RequestParameter> parameters = new LinkedHashMap<>();
    protected TableInfo columnResolver;
    protected TableInfo tableInfo;
    private String path;
    private Object body;
    /**
     * Set by composeUrl as the inverse of includePagination.
     */
    private boolean sequential;

    public abstract String buildUrl() throws DataException;

    public void prepare() throws DataException {
        path = buildUrl();
    }

    public String getPath() {
        return path;
    }

    /** The API version of the last built path: 2 pages by number, 3 by next link. */
    public int getQueryMode() {
        // A null path, as before prepare, reports mode 2.
        return path != null && path.startsWith("/v3/") ? 3 : 2;
    }

    public boolean isSequential() {
        return sequential;
    }

    public Object getBody() {
        return body;
    }

    /**
     * Fills the last path template whose placeholders all name parameters; parameters with an empty
     * path (all, for a select) make the query string, the others the JSON body (an array of one
     * object with the key when useDefaultBody is false).
     */
    protected String composeUrl(Map<String, RequestParameter> params, String[] paths, boolean encode,
            boolean includePagination, boolean useSelectWrapper, boolean useDefaultBody) throws DataException {
        sequential = !includePagination;
        String template = null;
        // Each qualifying template overwrites the last, so the last path whose placeholders all
        // resolve wins; with paths /items and /items/{id} and an id parameter, /items/{id} is
        // chosen. A path without placeholders always qualifies.
        for (String p : paths) {
            Matcher m = PLACEHOLDER.matcher(p);
            boolean all = true;
            while (m.find()) all &= find(params, m.group(1)) != null;
            if (all) template = p;
        }
        if (template == null) throw new DataException("500", "The statement does not give the values that the paths of " + tableName + " need.");
        StringBuffer url = new StringBuffer();
        // Copy of the parameters; those consumed by placeholders are removed so they are not sent
        // again in the query or body.
        Map<String, RequestParameter> rest = new LinkedHashMap<>(params);
        Matcher m = PLACEHOLDER.matcher(template);
        while (m.find()) {
            RequestParameter p = find(params, m.group(1));
            // Removes the first entry holding this same parameter object.
            rest.values().remove(p);
            // quoteReplacement keeps $ and backslashes in the value literal instead of reading
            // them as group references.
            m.appendReplacement(url, Matcher.quoteReplacement(encode(p.getValue(), encode)));
        }
        m.appendTail(url);
        JSONObject json = new JSONObject();
        ColumnInfo key = keyColumn();
        StringBuilder query = new StringBuilder();
        for (RequestParameter p : rest.values()) {
            String at = p.getPath() == null ? "" : p.getPath();
            // With a non-default body, a primary-key parameter without a path goes into the
            // top-level JSON object under its own name, typed by the key column.
            if (!useDefaultBody && key != null && p.getName().equalsIgnoreCase(key.getProperty("internalname")) && at.isEmpty()) {
                json.put(p.getName(), typed(p.getValue(), key));
            } else if (useSelectWrapper || at.isEmpty()) {
                // The first query parameter starts with ? unless the filled template already has
                // one, so /items?x=1 plus a=2 gives /items?x=1&a=2.
                query.append(query.length() == 0 && url.indexOf("?") < 0 ? '?' : '&').append(p.getName()).append('=').append(encode(p.getValue(), encode));
            } else {
                // Strips the /json/ prefix, so /json/a/b places the value at {"a":{"b":...}}.
                put(json, at.substring("/json/".length()), typed(p.getValue(), p.getColumn()));
            }
        }
        // No body for select-wrapped requests or for a delete that put nothing in the JSON;
        // otherwise the object itself, or a one-element array holding it when useDefaultBody is
        // false.
        body = useSelectWrapper || json.isEmpty() && statementType == StatementType.DELETE ? null : useDefaultBody ? json : new JSONArray().put(json);
        return url.append(query).toString();
    }

    private ColumnInfo keyColumn() {
        // The first primary-key column, or null when there is none.
        for (ColumnInfo c : tableInfo.columns) if (c.isPrimaryKey()) return c;
        return null;
    }

    private static RequestParameter find(Map<String, RequestParameter> params, String name) {
        for (Map.Entry<String, RequestParameter> e : params.entrySet()) {
            // Matches either the map key or the parameter's own name, ignoring case; the first
            // match in insertion order is returned.
            if (e.getKey().equalsIgnoreCase(name) || name.equalsIgnoreCase(e.getValue().getName())) return e.getValue();
        }
        return null;
    }

    private static String encode(String value, boolean encode) {
        // Encoding turns a null value into an empty string; with encode false the value passes
        // through unchanged.
        return encode ? URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8) : value;
    }

    private static Object typed(String v, ColumnInfo column) {
        // Without a column the value is treated as text.
        int type = column == null ? Types.VARCHAR : column.getSqlType();
        if (v == null) return JSONObject.NULL;
        // Any text other than true, ignoring case, becomes false.
        if (type == Types.BOOLEAN) return Boolean.parseBoolean(v);
        try {
            // Numeric columns get a BigDecimal from the trimmed text, so " 12.50 " becomes 12.50;
            // text that does not parse falls through to the string return.
            if (type == Types.INTEGER || type == Types.BIGINT || type == Types.DECIMAL || type == Types.DOUBLE) return new java.math.BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            // sent as given; the API says what it makes of it
        }
        return v;
    }

    /** Sets the value at a path such as a/b, a[1] or a[0]/b, making objects and arrays on the way. */
    private static void put(Object node, String path, Object value) {
        // Group 1 is the segment name, group 2 an optional array index, group 3 the rest after the
        // first slash; "a[0]/b" splits into a, 0 and b.
        Matcher m = Pattern.compile("([^/\\[]+)(?:\\[(\\d+)\\])?(?:/(.*))?").matcher(path);
        m.matches();
        JSONObject o = (JSONObject) node;
        // The value goes only at the last segment; earlier segments get a container.
        Object next = m.group(3) == null ? value : null;
        if (m.group(2) != null) {
            JSONArray a = o.optJSONArray(m.group(1));
            if (a == null) o.put(m.group(1), a = new JSONArray());
            int i = Integer.parseInt(m.group(2));
            // Reuses an object already at the index, otherwise puts a new one; a non-object there
            // is replaced.
            if (next == null) next = a.optJSONObject(i) != null ? a.get(i) : new JSONObject();
            a.put(i, next);
        } else if (next == null) {
            // Reuses an existing object under the name, otherwise puts a new one.
            next = o.optJSONObject(m.group(1)) != null ? o.get(m.group(1)) : new JSONObject();
            o.put(m.group(1), next);
        } else {
            o.put(m.group(1), next);
        }
        // Recurses into the container just placed, so "a[0]/b" with 5 yields {"a":[{"b":5}]}.
        if (m.group(3) != null) put(next, m.group(3), value);
    }

    public boolean isSupportedGroup(Expression expressionNode, ArrayList<RequestParameter> paramList, boolean skipUrlParams) throws DataException {
        if (expressionNode instanceof Comparison) return true;
        if (!(expressionNode instanceof LogicalExpression)) return false;
        LogicalExpression e = (LogicalExpression) expressionNode;
        // Only comparisons joined by And, at any depth, are supported; an Or or any other node
        // makes the whole group unsupported.
        return e.getOperator() == LogicalOperator.And && isSupportedGroup(e.left, paramList, skipUrlParams) && isSupportedGroup(e.right, paramList, skipUrlParams);
    }

    public boolean handleCategoryIncludeFields(SelectItem node) throws DataException {
        return true;
    }

    public boolean addFilterCondition(ComparisonOperator operator, Operand left, Operand right, boolean neverUseAsGetParam) throws DataException {
        return false;
    }

    public boolean addSortCondition(OrderByItem order) throws DataException {
        return false;
    }

    public void addParameter(RequestParameter param) throws DataException {
        parameters.put(param.getName(), param);
    }
}
