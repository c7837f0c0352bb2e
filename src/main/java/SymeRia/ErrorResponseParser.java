package SymeRia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the status code and message of an API error body: v3 {"status", "title"} or v2
 * [{"status", "message"}]. A lenient parser takes a body it cannot read as having neither.
 */
public class ErrorResponseParser {
    private final String content;
    private boolean lenient;
    private LogWriter log;
    private String code;
    private String message;
    private boolean parsed;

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
        parse();
        return code;
    }

    public String getMessage() throws DataException {
        parse();
        return message;
    }

    private void parse() throws DataException {
        if (parsed) return;
        parsed = true;
        try {
            Object body = new JSONTokener(content).nextValue();
            JSONObject error = body instanceof JSONArray ? ((JSONArray) body).optJSONObject(0) : (JSONObject) body;
            if (error == null) return;
            code = error.has("status") ? error.get("status").toString() : null;
            message = error.optString("message", error.optString("title", null));
            if (log != null) log.logInfo("API error " + code + ": " + message);
        } catch (RuntimeException e) {
            if (!lenient) throw new DataException("500", "Cannot read the error response: " + content);
        }
    }
}
