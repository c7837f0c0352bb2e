package SymeRia;

import java.util.ArrayList;
import java.util.List;

/**
 * The exchange of one request, kept until it is flushed to the connection's log.
 */
public class RequestLog {
    private final LogWriter log;
    private final List<String> lines = new ArrayList<>();

    public RequestLog(LogWriter log) {
        this.log = log;
    }

    public LogWriter getLog() {
        return log;
    }

    /**
     * Synchronized with flush, so a line cannot be added between writing and clearing and then be
     * lost.
     */
    public synchronized void add(String line) {
        lines.add(line);
    }

    public synchronized void flush() {
        // Lines are written in the order they were added; clearing means a second flush writes
        // nothing again.
        lines.forEach(log::logInfo);
        lines.clear();
    }
}
