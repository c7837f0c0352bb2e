/*
 * Appends timestamped log lines to a single file, opening and closing it for each line. logMessage
 * and logError fill a message key with its arguments through RemotingMessages, while logInfo takes
 * text that is already finished. setConnected separately adds or removes an address in a
 * concurrent set of open connections.
 */
package SymeRia;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The driver's log: lines go to the file named by the Logfile connection property; without one
 * nothing is written.
 */
public class LogWriter {
    private final String logfile;
    private final Set<String> openConnections = ConcurrentHashMap.newKeySet();

    public LogWriter(String logfile) {
        // A null or empty name leaves logfile null, and every later write then returns before
        // touching the disk.
        this.logfile = StringUtil.isNullOrEmpty(logfile) ? null : logfile;
    }

    public void setConnected(String address, boolean closed) {
        if (closed) {
            openConnections.remove(address);
        } else {
            openConnections.add(address);
        }
    }

    public void logMessage(String address, int port, String format, String[] args) {
        write("INFO", address, port, RemotingMessages.format(format, (Object[]) args));
    }

    public void logError(String address, int port, String format, String[] args) {
        write("ERROR", address, port, RemotingMessages.format(format, (Object[]) args));
    }

    public void logInfo(String message) {
        write("INFO", null, 0, message);
    }

    /**
     * Synchronized, so lines written through this writer from several threads are never
     * interleaved. The address:port part appears only when an address is given, e.g. "INFO
     * host:443 text" against "INFO text" from logInfo.
     */
    private synchronized void write(String level, String address, int port, String message) {
        if (logfile == null) return;
        // The true flag opens the file in append mode, so each line is added to the file instead
        // of replacing it.
        try (PrintWriter out = new PrintWriter(new FileWriter(logfile, true))) {
            out.println(LocalDateTime.now() + " " + level + (address == null ? "" : " " + address + ":" + port) + " " + message);
        } catch (IOException e) {
            // the log must never break the statement it describes
        }
    }
}
