package SymeRia;

import java.io.FileWriter;
import java.io.IOException;

/**
 * The settings of one connection, and its log. save() writes the OAuth values to the file named by
 * OAuthSettingsLocation, when there is one.
 */
public class ConnectionSettings extends ConnectionParams {
    private LogWriter log;

    public ConnectionSettings(ConnectionParams params) {
        values.putAll(params.values);
    }

    public synchronized LogWriter getLog() {
        if (log == null) log = new LogWriter(get("Logfile"));
        return log;
    }

    public void save() throws DataException {
        String file = get("OAuthSettingsLocation");
        if (StringUtil.isNullOrEmpty(file)) return;
        try (FileWriter out = new FileWriter(file)) {
            for (String name : BigCommerceProperties.getOAuthProperties()) {
                if (get(name) != null) out.write(name + "=" + get(name) + "\n");
            }
            if (get("expiresin") != null) out.write("OAuthExpiresIn=" + get("expiresin") + "\n");
        } catch (IOException e) {
            throw new DataException("08000", "Cannot save the OAuth settings: " + e.getMessage());
        }
    }
}
