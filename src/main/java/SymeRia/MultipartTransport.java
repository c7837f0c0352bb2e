/*
 * Builds a multipart/form-data request body. Each top-level field of the JSON payload becomes a
 * form field, then each file registered in parts is read from disk and added as a file part under
 * its key. A closing delimiter ends the body.
 */
package SymeRia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.json.JSONObject;

/**
 * Sends the payload's fields and the added files as multipart/form-data, with the boundary that
 * the content type names.
 */
public class MultipartTransport extends HttpTransport {
    public MultipartTransport(ResultHandler handler) {
        super(handler);
    }

    @Override
    protected byte[] body(String payload) throws IOException {
        // Takes everything after "boundary=" in the handler's content type (the +9 skips that
        // prefix) and prepends the two dashes each delimiter line needs, e.g.
        // "multipart/form-data; boundary=abc" gives "--abc".
        String boundary = "--" + handler.contentType.substring(handler.contentType.indexOf("boundary=") + 9);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty or null payload gives no form fields, so only file parts are written.
        JSONObject fields = StringUtil.isNullOrEmpty(payload) ? new JSONObject() : new JSONObject(payload);
        for (String name : fields.keySet()) {
            write(out, boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + fields.get(name) + "\r\n");
        }
        for (java.util.Map.Entry<String, String> part : parts.entrySet()) {
            Path file = Path.of(part.getValue());
            write(out, boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + file.getFileName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // The whole file is read into memory; a file that cannot be read throws IOException
            // from here.
            out.write(Files.readAllBytes(file));
            write(out, "\r\n");
        }
        // The final delimiter carries two trailing dashes, which mark the end of the multipart
        // body.
        write(out, boundary + "--\r\n");
        return out.toByteArray();
    }
}
