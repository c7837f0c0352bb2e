/*
 * STAND-IN for the BigCommerce REST API, which cannot be reached here: a JSON tree seeded from
 * seed.json, served on the JDK's HttpServer under /stores/{StoreId}/v2 and /v3. A path walks the
 * tree (a field by name, an array element by id, a name on an array collects it from every
 * element, a name an object lacks a new empty collection, as in a new store; v2 products and v3
 * orders are v3 catalog/products and v2 orders); GET filters, sorts, includes and pages, POST
 * appends, PUT merges, DELETE removes.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class BigCommerceStub {
    private static final java.nio.charset.Charset UTF8 = java.nio.charset.StandardCharsets.UTF_8;
    private static final List<String> RESERVED = List.of("limit", "page", "sort", "direction", "include", "include_fields");
    private final HttpServer server;
    private final String token;
    private final String storeId;
    private final JSONObject root;
    private long lastId;

    public BigCommerceStub(int port, String token, String storeId) throws Exception {
        this.token = token;
        this.storeId = storeId;
        String seed = new String(BigCommerceStub.class.getResourceAsStream("/seed.json").readAllBytes(), UTF8);
        root = new JSONObject(seed);
        root.getJSONObject("v2").put("products", root.getJSONObject("v3").getJSONObject("catalog").get("products"));
        root.getJSONObject("v3").put("orders", root.getJSONObject("v2").get("orders"));
        for (Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(seed); m.find(); ) lastId = Math.max(lastId, Long.parseLong(m.group(1)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BigCommerceStub stub = new BigCommerceStub(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "store1");
        System.out.println("BigCommerce stub on http://127.0.0.1:" + stub.getPort());
    }

    private synchronized void handle(HttpExchange ex) {
        String[] segs = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
        boolean v3 = segs.length > 2 && segs[2].equals("v3");
        try {
            if (!token.equals(ex.getRequestHeaders().getFirst("X-Auth-Token"))) {
                send(ex, 401, error(v3, 401, "You are not authorized to make this request."));
                return;
            }
            if (segs.length < 4 || !segs[0].equals("stores") || !segs[1].equals(storeId) || !root.has(segs[2])) throw new NoSuchFieldException();
            Map<String, String> q = new LinkedHashMap<>();
            for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                if (pair.indexOf('=') > 0) q.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), UTF8), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), UTF8));
            }
            Object node = root.get(segs[2]);
            for (int i = 3; i < segs.length; i++) node = step(node, URLDecoder.decode(segs[i], UTF8));
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] raw = ex.getRequestBody().readAllBytes();
            Object in = type.startsWith("multipart/") ? multipart(new String(raw, java.nio.charset.StandardCharsets.ISO_8859_1), type)
                    : raw.length == 0 ? null : new org.json.JSONTokener(new String(raw, UTF8)).nextValue();
            Object result;
            switch (ex.getRequestMethod()) {
                case "GET": result = node instanceof JSONArray ? select((JSONArray) node, q, v3) : include(node, q, v3); break;
                case "POST": result = post(node, in); break;
                case "PUT": result = put(node, in); break;
                case "DELETE":
                    delete(node, q);
                    send(ex, 204, null);
                    return;
                default: throw new IllegalArgumentException("Method not allowed.");
            }
            boolean wrapped = result instanceof JSONObject && ((JSONObject) result).has("meta");
            send(ex, 200, (v3 && !wrapped ? new JSONObject().put("data", result).put("meta", new JSONObject()) : result).toString());
        } catch (NoSuchFieldException e) {
            send(ex, 404, error(v3, 404, "The requested resource was not found."));
        } catch (Exception e) {
            send(ex, 422, error(v3, 422, String.valueOf(e.getMessage())));
        }
    }

    private static String error(boolean v3, int status, String message) {
        JSONObject e = new JSONObject().put("status", status).put(v3 ? "title" : "message", message);
        return (v3 ? e : new JSONArray().put(e)).toString();
    }

    private static void send(HttpExchange ex, int status, String body) {
        try (ex) {
            byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            // the client went away
        }
    }

    private static Object step(Object node, String seg) throws NoSuchFieldException {
        if (seg.equals("values")) seg = "option_values";
        boolean id = seg.matches("\\d+");
        if (node instanceof JSONObject && !id) return ((JSONObject) node).has(seg) ? ((JSONObject) node).get(seg) : ((JSONObject) node).put(seg, new JSONArray()).get(seg);
        if (!(node instanceof JSONArray)) throw new NoSuchFieldException();
        JSONArray collected = new JSONArray();
        for (Object o : (JSONArray) node) {
            Object v = o instanceof JSONObject ? ((JSONObject) o).opt(id ? "id" : seg) : null;
            if (id && seg.equals(String.valueOf(v))) return o;
            if (v instanceof JSONArray) ((JSONArray) v).forEach(collected::put);
            else if (v != null && !id) collected.put(v);
        }
        if (id) throw new NoSuchFieldException();
        return collected;
    }

    private Object select(JSONArray all, Map<String, String> q, boolean v3) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : all) if (o instanceof JSONObject && matches((JSONObject) o, q)) rows.add((JSONObject) o);
        if (q.containsKey("sort")) {
            String[] s = q.get("sort").split(":");
            Comparator<JSONObject> by = (a, b) -> compare(a.opt(s[0]), b.opt(s[0]));
            rows.sort((s.length > 1 ? s[1] : q.getOrDefault("direction", "asc")).equalsIgnoreCase("desc") ? by.reversed() : by);
        }
        int limit = Integer.parseInt(q.getOrDefault("limit", "50")), page = Integer.parseInt(q.getOrDefault("page", "1"));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) data.put(include(rows.get(i), q, v3));
        if (!v3) return data;
        int pages = limit == 0 ? 0 : (rows.size() + limit - 1) / limit;
        JSONObject links = new JSONObject().put("current", link(q, page));
        if (page < pages) links.put("next", link(q, page + 1));
        return new JSONObject().put("data", data).put("meta", new JSONObject().put("pagination", new JSONObject().put("total", rows.size())
                .put("count", data.length()).put("per_page", limit).put("current_page", page).put("total_pages", pages).put("links", links)));
    }

    /** The query string of another page of the same request, as the API links it. */
    private static String link(Map<String, String> q, int page) {
        StringBuilder link = new StringBuilder("?page=" + page);
        q.forEach((k, v) -> link.append(k.equals("page") ? "" : "&" + k + "=" + URLEncoder.encode(v, UTF8)));
        return link.toString();
    }

    /** v3 leaves object fields and arrays of objects out unless include names them; include_fields keeps only the fields it names and id. */
    private static Object include(Object node, Map<String, String> q, boolean v3) {
        if (!(node instanceof JSONObject)) return node;
        JSONObject o = (JSONObject) node, out = new JSONObject();
        String inc = "," + q.getOrDefault("include", "").replace("_", "") + ",", fields = q.get("include_fields");
        for (String k : o.keySet()) {
            Object v = o.get(k);
            String name = k.replace("_", "");
            boolean nested = v instanceof JSONObject || v instanceof JSONArray && ((JSONArray) v).opt(0) instanceof JSONObject;
            if (v3 && nested && !inc.contains("," + name + ",")) continue;
            if (fields == null || k.equals("id") || ("," + fields + ",").contains("," + k + ",")) out.put(k, v);
        }
        return out;
    }

    private static boolean matches(JSONObject o, Map<String, String> q) {
        for (Map.Entry<String, String> e : q.entrySet()) {
            String key = e.getKey(), value = e.getValue(), op = "";
            if (RESERVED.contains(key)) continue;
            if (key.contains(":")) {
                op = key.substring(key.indexOf(':') + 1);
                key = key.substring(0, key.indexOf(':'));
            } else if (key.startsWith("min_") || key.startsWith("max_")) {
                op = key.substring(0, 3);
                key = key.substring(4);
            }
            Object field = o.opt(key);
            if (field == null) return false;
            int c = compare(field, value);
            boolean in = List.of(value.split(",")).stream().anyMatch(v -> compare(field, v) == 0);
            boolean ok = op.equals("in") ? in : op.equals("not_in") ? !in : op.equals("min") ? c >= 0 : op.equals("max") ? c <= 0
                    : op.equals("greater") ? c > 0 : op.equals("less") ? c < 0
                    : op.equals("like") ? field.toString().toLowerCase().contains(value.replace("%", "").toLowerCase()) : c == 0;
            if (!ok) return false;
        }
        return true;
    }

    /** Numbers compare as numbers, dates as dates, anything else as text. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
        } catch (NumberFormatException e) {
            OffsetDateTime x = date(a.toString()), y = date(b.toString());
            return x != null && y != null ? x.compareTo(y) : a.toString().compareToIgnoreCase(b.toString());
        }
    }

    static OffsetDateTime date(String s) {
        for (DateTimeFormatter f : new DateTimeFormatter[]{DateTimeFormatter.ISO_OFFSET_DATE_TIME, DateTimeFormatter.RFC_1123_DATE_TIME,
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"), DateTimeFormatter.ISO_LOCAL_DATE}) {
            try {
                return f == DateTimeFormatter.ISO_LOCAL_DATE ? LocalDate.parse(s).atStartOfDay().atOffset(ZoneOffset.UTC) : OffsetDateTime.parse(s, f);
            } catch (Exception e) {
                // try the next format
            }
        }
        return null;
    }

    private Object post(Object node, Object in) {
        if (node instanceof JSONArray) {
            JSONArray added = new JSONArray();
            for (Object o : in instanceof JSONArray ? (JSONArray) in : new JSONArray().put(in)) {
                ((JSONObject) o).put("id", ++lastId);
                ((JSONArray) node).put(o);
                added.put(o);
            }
            return in instanceof JSONArray ? added : added.get(0);
        }
        JSONObject target = (JSONObject) node;
        for (String k : ((JSONObject) in).keySet()) {
            Object v = ((JSONObject) in).get(k);
            if (v instanceof JSONArray && target.opt(k) instanceof JSONArray) post(target.get(k), v);
            else target.put(k, v);
        }
        return target;
    }

    private Object put(Object node, Object in) throws NoSuchFieldException {
        for (Object o : in instanceof JSONArray ? (JSONArray) in : new JSONArray().put(in)) {
            JSONObject target = in instanceof JSONArray ? (JSONObject) step(node, String.valueOf(((JSONObject) o).get("id"))) : (JSONObject) node;
            for (String k : ((JSONObject) o).keySet()) if (!k.equals("id")) target.put(k, ((JSONObject) o).get(k));
            if (!(in instanceof JSONArray)) return target;
        }
        return in;
    }

    private void delete(Object node, Map<String, String> q) {
        List<Object> gone = new ArrayList<>();
        if (!(node instanceof JSONArray)) gone.add(node);
        else if (!q.isEmpty()) for (Object o : (JSONArray) node) if (matches((JSONObject) o, q)) gone.add(o);
        gone.forEach(o -> remove(root, o));
    }

    /** Removes the element from whichever array of the tree holds it. */
    private static void remove(Object tree, Object item) {
        if (tree instanceof JSONArray) {
            JSONArray a = (JSONArray) tree;
            for (int i = a.length() - 1; i >= 0; i--) {
                if (a.get(i) == item) a.remove(i);
                else remove(a.get(i), item);
            }
        } else if (tree instanceof JSONObject) {
            for (String k : ((JSONObject) tree).keySet()) remove(((JSONObject) tree).get(k), item);
        }
    }

    /** Form fields of a multipart body; the uploaded file is kept by its name under its field. */
    private static JSONObject multipart(String body, String type) {
        JSONObject fields = new JSONObject();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            Matcher m = Pattern.compile("(?s)[^\\r]*? name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?.*?\\r\\n\\r\\n(.*)\\r\\n").matcher(part);
            if (m.find()) fields.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        return fields;
    }
}
