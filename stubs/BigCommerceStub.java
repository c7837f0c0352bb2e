/*
 * STAND-IN for the BigCommerce REST API, which cannot be reached here: a small working replacement
 * on the JDK's HttpServer. It keeps a JSON tree (seeded from seed.json) and serves
 * /stores/{StoreId}/v2/.. and /v3/.. by walking it: an object's field by name, an array's element
 * by id, and a name on an array collects that field from every element. GET on an array applies
 * the API's filters, sort, include, include_fields, limit and page; POST appends, PUT merges,
 * DELETE removes. Requests without the configured X-Auth-Token get 401.
 * Run by hand: java -cp <test classes and org.json> BigCommerceStub <port> <token> [storeId]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class BigCommerceStub {
    private final HttpServer server;
    private final String token;
    private final String storeId;
    private final JSONObject root;

    public BigCommerceStub(int port, String token, String storeId) throws Exception {
        this.token = token;
        this.storeId = storeId;
        try (InputStream in = BigCommerceStub.class.getResourceAsStream("/seed.json")) {
            root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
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
            if (segs.length < 4 || !segs[0].equals("stores") || !segs[1].equals(storeId) || !root.has(segs[2])) {
                throw new NoSuchFieldException();
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Object node = root.get(segs[2]);
            for (int i = 3; i < segs.length; i++) node = step(node, URLDecoder.decode(segs[i], StandardCharsets.UTF_8));
            String method = ex.getRequestMethod();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            Object result;
            if (method.equals("GET")) {
                result = node instanceof JSONArray ? select((JSONArray) node, q, v3) : include(node, q, v3);
            } else if (method.equals("POST")) {
                Object in = type.startsWith("multipart/") ? multipart(body, type) : parse(body);
                result = post(node, in);
            } else if (method.equals("PUT")) {
                result = put(node, parse(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
            } else if (method.equals("DELETE")) {
                delete(node, q);
                send(ex, 204, null);
                return;
            } else {
                send(ex, 405, error(v3, 405, "Method not allowed."));
                return;
            }
            send(ex, 200, v3 && !(result instanceof JSONObject && ((JSONObject) result).has("meta"))
                    ? new JSONObject().put("data", result).put("meta", new JSONObject()).toString() : result.toString());
        } catch (NoSuchFieldException e) {
            send(ex, 404, error(v3, 404, "The requested resource was not found."));
        } catch (Exception e) {
            send(ex, 422, error(v3, 422, String.valueOf(e.getMessage())));
        }
    }

    private static Object parse(String body) {
        body = body.trim();
        return body.startsWith("[") ? new JSONArray(body) : new JSONObject(body.isEmpty() ? "{}" : body);
    }

    private static String error(boolean v3, int status, String message) {
        return v3 ? new JSONObject().put("status", status).put("title", message).toString()
                : new JSONArray().put(new JSONObject().put("status", status).put("message", message)).toString();
    }

    private static void send(HttpExchange ex, int status, String body) {
        try {
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Object step(Object node, String seg) throws NoSuchFieldException {
        if (node instanceof JSONObject && ((JSONObject) node).has(seg)) return ((JSONObject) node).get(seg);
        if (!(node instanceof JSONArray)) throw new NoSuchFieldException();
        JSONArray all = (JSONArray) node;
        if (seg.matches("\\d+")) {
            for (Object o : all) if (o instanceof JSONObject && seg.equals(String.valueOf(((JSONObject) o).opt("id")))) return o;
            throw new NoSuchFieldException();
        }
        JSONArray collected = new JSONArray();
        for (Object o : all) {
            Object v = o instanceof JSONObject ? ((JSONObject) o).opt(seg) : null;
            if (v instanceof JSONArray) ((JSONArray) v).forEach(collected::put);
            else if (v != null) collected.put(v);
        }
        return collected;
    }

    private Object select(JSONArray all, Map<String, String> q, boolean v3) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : all) if (o instanceof JSONObject && matches((JSONObject) o, q)) rows.add((JSONObject) o);
        String sort = q.get("sort");
        if (sort != null) {
            String[] s = sort.split(":");
            Comparator<JSONObject> by = (a, b) -> compare(a.opt(s[0]), b.opt(s[0]));
            String dir = s.length > 1 ? s[1] : q.getOrDefault("direction", "asc");
            rows.sort(dir.equalsIgnoreCase("desc") ? by.reversed() : by);
        }
        int limit = Integer.parseInt(q.getOrDefault("limit", "50"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) data.put(include(rows.get(i), q, v3));
        if (!v3) return data;
        int pages = limit == 0 ? 0 : (rows.size() + limit - 1) / limit;
        JSONObject links = new JSONObject().put("current", "?page=" + page + "&limit=" + limit);
        if (page < pages) links.put("next", "?page=" + (page + 1) + "&limit=" + limit);
        return new JSONObject().put("data", data).put("meta", new JSONObject().put("pagination", new JSONObject()
                .put("total", rows.size()).put("count", data.length()).put("per_page", limit)
                .put("current_page", page).put("total_pages", pages).put("links", links)));
    }

    /** v3 leaves array and object fields out unless include names them; include_fields keeps only the fields it names and id. */
    private static Object include(Object node, Map<String, String> q, boolean v3) {
        if (!(node instanceof JSONObject)) return node;
        JSONObject o = (JSONObject) node, out = new JSONObject();
        String inc = "," + q.getOrDefault("include", "").replace("_", "") + ",";
        String fields = q.get("include_fields");
        for (String k : o.keySet()) {
            Object v = o.get(k);
            String name = k.replace("_", "");
            boolean nested = v instanceof JSONArray || v instanceof JSONObject;
            boolean included = inc.contains("," + name + ",") || name.startsWith("storecredit") && inc.contains(",storecredit,");
            if (v3 && nested && !included) continue;
            if (fields != null && !k.equals("id") && !("," + fields + ",").contains("," + k + ",")) continue;
            out.put(k, v);
        }
        return out;
    }

    private static boolean matches(JSONObject o, Map<String, String> q) {
        for (Map.Entry<String, String> e : q.entrySet()) {
            String key = e.getKey(), value = e.getValue(), op = "";
            if (List.of("limit", "page", "sort", "direction", "include", "include_fields").contains(key)) continue;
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
            boolean ok;
            switch (op) {
                case "in": ok = List.of(value.split(",")).stream().anyMatch(v -> compare(field, v) == 0); break;
                case "not_in": ok = List.of(value.split(",")).stream().noneMatch(v -> compare(field, v) == 0); break;
                case "like": ok = field.toString().toLowerCase().contains(value.replace("%", "").toLowerCase()); break;
                case "min": ok = c >= 0; break;
                case "max": ok = c <= 0; break;
                case "greater": ok = c > 0; break;
                case "less": ok = c < 0; break;
                default: ok = c == 0;
            }
            if (!ok) return false;
        }
        return true;
    }

    /** Numbers compare as numbers, dates as dates, anything else as text. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        String x = a.toString(), y = b.toString();
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            OffsetDateTime dx = date(x), dy = date(y);
            return dx != null && dy != null ? dx.compareTo(dy) : x.compareToIgnoreCase(y);
        }
    }

    static OffsetDateTime date(String s) {
        for (DateTimeFormatter f : new DateTimeFormatter[]{DateTimeFormatter.ISO_OFFSET_DATE_TIME,
                DateTimeFormatter.RFC_1123_DATE_TIME, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")}) {
            try {
                return OffsetDateTime.parse(s, f);
            } catch (Exception e) {
                // try the next format
            }
        }
        try {
            return LocalDate.parse(s).atStartOfDay().atOffset(java.time.ZoneOffset.UTC);
        } catch (Exception e) {
            return null;
        }
    }

    private Object post(Object node, Object in) {
        if (node instanceof JSONArray) {
            JSONArray target = (JSONArray) node, added = new JSONArray();
            for (Object o : in instanceof JSONArray ? (JSONArray) in : new JSONArray().put(in)) {
                JSONObject item = (JSONObject) o;
                item.put("id", nextId(root));
                target.put(item);
                added.put(item);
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
        if (in instanceof JSONArray) {
            for (Object o : (JSONArray) in) merge((JSONObject) step(node, String.valueOf(((JSONObject) o).get("id"))), (JSONObject) o);
            return in;
        }
        return merge((JSONObject) node, (JSONObject) in);
    }

    private static JSONObject merge(JSONObject target, JSONObject in) {
        for (String k : in.keySet()) if (!k.equals("id")) target.put(k, in.get(k));
        return target;
    }

    private void delete(Object node, Map<String, String> q) {
        if (node instanceof JSONArray && q.containsKey("id:in")) {
            List<Object> gone = new ArrayList<>();
            for (Object o : (JSONArray) node) if (List.of(q.get("id:in").split(",")).contains(String.valueOf(((JSONObject) o).opt("id")))) gone.add(o);
            gone.forEach(o -> remove(root, o));
        } else {
            remove(root, node);
        }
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

    private static long nextId(Object tree) {
        long max = 0;
        if (tree instanceof JSONArray) for (Object o : (JSONArray) tree) max = Math.max(max, nextId(o) - 1);
        if (tree instanceof JSONObject) {
            JSONObject o = (JSONObject) tree;
            for (String k : o.keySet()) max = Math.max(max, k.equals("id") ? o.optLong("id") : nextId(o.get(k)) - 1);
        }
        return max + 1;
    }

    /** Form fields of a multipart body; the uploaded file is kept by its name under image_file. */
    private static JSONObject multipart(String body, String type) {
        JSONObject fields = new JSONObject();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            String value = part.substring(split + 4).replaceAll("\r\n$", "");
            fields.put(name.group(1), file.find() ? file.group(1) : value);
        }
        return fields;
    }
}
