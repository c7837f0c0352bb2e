/*
 * Performs one request per send. It opens the connection, applies the handler's headers and writes
 * a body when there is a payload or parts. It then reads the answer into statusCode and content,
 * which hold the last values read. Connecting, sending, receiving, closing and errors go to the
 * listener, and debug gets the masked URL plus the status and byte count.
 */
package SymeRia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one HTTP request with the handler's headers, keeps the status and body of the answer, and
 * reports its connection events to the listener.
 */
public class HttpTransport {
    protected final ResultHandler handler;
    protected RestRequest request;
    /**
     * A nonempty map makes send call body even with a null payload, so an override that builds
     * multipart content must handle that.
     */
    protected final Map<String, String> parts = new LinkedHashMap<>();
    private int statusCode;
    private String content = "";

    public HttpTransport(ResultHandler handler) {
        this.handler = handler;
    }

    public void setRequest(RestRequest request) {
        this.request = request;
    }

    public void addPart(String name, String path) {
        parts.put(name, path);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }

    public void send(String method, String url, String payload, ConnectionListener listener, RequestLog debug) throws IOException {
        URL target = new URL(url);
        String host = target.getHost();
        // A URL without a port reports the scheme's default, such as 443 for https.
        int port = target.getPort() < 0 ? target.getDefaultPort() : target.getPort();
        debug.add(method + " " + mask(url));
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        try {
            conn.setRequestMethod(method);
            byte[] body = payload == null && parts.isEmpty() ? null : body(payload);
            handler.headers.forEach(conn::setRequestProperty);
            // Set after the handler's headers, so it replaces any Accept the handler gave.
            conn.setRequestProperty("Accept", "application/json");
            if (body != null) {
                conn.setRequestProperty("Content-Type", handler.contentType);
                conn.setDoOutput(true);
            }
            conn.connect();
            listener.onConnected(host, port, method + " " + target.getPath());
            if (body != null) {
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                listener.onDataSent(host, body, 0, body.length);
            }
            statusCode = conn.getResponseCode();
            // Status 400 and up reads the error stream, which can be null and then gives an empty
            // body.
            InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] answer = in == null ? new byte[0] : in.readAllBytes();
            listener.onDataReceived(host, answer, 0, answer.length);
            content = new String(answer, StandardCharsets.UTF_8);
            debug.add("HTTP " + statusCode + " " + answer.length + " bytes");
            listener.onDisconnected(host, port, "HTTP " + statusCode);
        } catch (IOException e) {
            // The listener hears of the failure before it is rethrown; finally disconnects on both
            // paths.
            listener.onError(host, port, e.toString());
            throw e;
        } finally {
            conn.disconnect();
        }
    }

    protected byte[] body(String payload) throws IOException {
        return payload.getBytes(StandardCharsets.UTF_8);
    }

    private String mask(String url) {
        for (String name : handler.sensitiveParams) {
            // Quoting keeps the name literal: with the name token, ?a=1&token=xyz&b=2 becomes
            // ?a=1&token=****&b=2.
            url = url.replaceAll("([?&]" + java.util.regex.Pattern.quote(name) + "=)[^&]*", "$1****");
        }
        return url;
    }

    protected static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.UTF_8));
    }
}
