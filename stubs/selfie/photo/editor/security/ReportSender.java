package selfie.photo.editor.security;

import java.io.IOException;

/**
 * Stand-in for the licence report server and its client: that server can't be had, so this one
 * refuses every report.
 */
public class ReportSender {
    private final String host;

    public ReportSender(String host, String path) {
        this.host = host;
    }

    public void send(String key, String packageName, String kind, String payload) throws IOException {
        throw new IOException("Licence server refused the report" + (host == null || host.isEmpty() ? "" : " from " + host));
    }
}
