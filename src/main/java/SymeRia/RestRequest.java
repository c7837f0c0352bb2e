/*
 * Runs one HTTP request through an HttpTransport, turning failures into DataExceptions and the
 * response into rows. initialize must come first: it wires the config, the shared ResultHandler, a
 * RequestLog on the connection's log and the transport. execute then applies auth headers, sends
 * the payload, routes errors through handleError, and parses the content with the parser build
 * returns, keeping that parser's next-page token.
 */
package SymeRia;

import java.io.IOException;
import java.util.List;

/**
 * One API request: its body, auth headers and error handling. A RetryException from handleError
 * sends it again, up to its retry count.
 */
public abstract class RestRequest {
    protected QueryConfig config;
    protected ResultHandler request;
    protected HttpTransport transport;
    protected QueryConfig options;
    protected RequestLog debug;
    private String payload;
    String nextPageToken;

    public void initialize(QueryConfig config, ResultHandler handler) {
        this.config = config;
        // config and options name the same object.
        this.options = config;
        this.request = handler;
        this.debug = new RequestLog(((ConnectionSettings) config.getObject("connection")).getLog());
        this.transport = new HttpTransport(handler);
        transport.setRequest(this);
    }

    public void addField(String name, String value) throws DataException {
        // The name is ignored; each call replaces the whole payload with the value.
        setPayload(value);
    }

    protected void setPayload(String payload) {
        this.payload = payload;
    }

    public abstract ResponseParser build() throws DataException;

    public abstract void applyAuthHeaders() throws DataException;

    public void handleError(Exception ex) throws DataException {
        throw new DataException(String.valueOf(transport.getStatusCode()),
                ex != null ? ex.getMessage() : "[" + transport.getStatusCode() + "] " + transport.getContent());
    }

    public List<ResultRow> execute(String method, String url) throws DataException {
        ConnectionListener listener = new LoggingConnectionListener(debug.getLog());
        // Each pass is one attempt; a RetryException thrown anywhere in it starts another until
        // the attempt index reaches its retry count. With a count of 2, attempts 0 and 1 retry and
        // attempt 2 rethrows, three sends in all.
        for (int attempt = 0; ; attempt++) {
            try {
                applyAuthHeaders();
                Exception failure = null;
                try {
                    transport.send(method, url, payload, listener, debug);
                } catch (IOException e) {
                    failure = e;
                }
                if (failure != null || transport.getStatusCode() >= 400) {
                    handleError(failure);
                    // Reached only if handleError returned; a transport failure still ends the
                    // call, while an error status alone goes on to parsing.
                    if (failure != null) throw new DataException("08001", failure.toString());
                }
                ResponseParser parser = build();
                List<ResultRow> rows = parser.parse(transport.getContent());
                nextPageToken = parser.getNextPageToken();
                return rows;
            } catch (RetryException e) {
                if (attempt >= e.getRetryCount()) throw e;
            } finally {
                // The debug lines of every attempt are written out, whether it succeeded or
                // failed.
                debug.flush();
            }
        }
    }
}
