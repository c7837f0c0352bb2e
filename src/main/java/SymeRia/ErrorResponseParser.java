package SymeRia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the status and message of an API error body: v3 {"status", "title"} or v2
 * [{"status", "message"}]. A lenient parser takes a body it cannot read as having neither.
 */
public class ErrorResponseParser {
    private final String content;
    private boolean lenient;
    private LogWriter log;
    private JSONObject error;

    public ErrorResponseParser(String content, ResultHandler handler) {
        this.content = content;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void setLog(LogWriter log) {
        this.log = log;
    }

    public String getCode() throws DataException {
        // parse() sets error, so the field is never null when read here.
        return parse().has("status") ? error.get("status").toString() : null;
    }

    public String getMessage() throws DataException {
        // message is preferred over title; the result is null when neither is present.
        return parse().optString("message", error.optString("title", null));
    }

    private JSONObject parse() throws DataException {
        // Parses once and reuses the result on later calls.
        if (error != null) return error;
        try {
            Object body = new JSONTokener(content).nextValue();
            // For an array body only the first element is read.
            error = body instanceof JSONArray ? ((JSONArray) body).getJSONObject(0) : (JSONObject) body;
            if (log != null) log.logInfo("API error: " + content);
        } catch (RuntimeException e) {
            // When strict, reports 500 as the SQL state.
            if (!lenient) throw new DataException("500", "Cannot read the error response: " + content);
            error = new JSONObject();
        }
        return error;
    }
}
