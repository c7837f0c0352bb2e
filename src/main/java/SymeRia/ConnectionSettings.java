package SymeRia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The settings of one connection, and its log. save() writes the token's expiry to the file named
 * by OAuthSettingsLocation, when there is one.
 */
public class ConnectionSettings extends ConnectionParams {
    private LogWriter log;

    public ConnectionSettings(ConnectionParams params) {
        // Copies the entries, so later changes to params do not reach these settings.
        values.putAll(params.values);
    }

    public synchronized LogWriter getLog() {
        // Created on first use from the Logfile setting, then reused.
        if (log == null) log = new LogWriter(get("Logfile"));
        return log;
    }

    public void save() throws DataException {
        if (StringUtil.isNullOrEmpty(get("OAuthSettingsLocation"))) return;
        try {
            // Replaces the whole file, and a missing expiresin is written as the text null.
            Files.writeString(Path.of(get("OAuthSettingsLocation")), "OAuthExpiresIn=" + get("expiresin") + "\n");
        } catch (IOException e) {
            throw new DataException("08000", "Cannot save the OAuth settings: " + e.getMessage());
        }
    }
}
