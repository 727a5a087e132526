package GarnoDor;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the protocol engine of an outside component library, which can't be had here. It
 * keeps every setting it is given, answers a query by a setting's name, and reports what a send
 * would put on the wire through the log event of its events receiver. It opens no connection.
 */
public class ProtocolEngine {
    public boolean configuring;

    private final ProtocolEvents events;
    private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public ProtocolEngine(ProtocolEvents events, Object connection) {
        this.events = events;
    }

    private void set(String name, Object value) {
        settings.put(name, String.valueOf(value));
    }

    public void setEnabled(boolean value) { set("Enabled", value); }

    public void setName(String value) { set("Name", value); }

    public void setMode(int value) { set("Mode", value); }

    public void setPath(String value) { set("Path", value); }

    public void setVerbose(boolean value) { set("Verbose", value); }

    public void setRetries(int value) { set("Retries", value); }

    public void setTimeout(int value) { set("Timeout", value); }

    public void send(ProtocolRequest request) throws DriverException {
        if (request.getText() == null || request.getText().isEmpty()) {
            throw new DriverException(500, "The request has no text to send.");
        }
        if (events != null) {
            events.onLog(request.toString());
        }
    }

    public String query(String name) throws DriverException {
        String value = settings.get(name);
        if (value == null) {
            throw new DriverException(501, "Unknown setting: " + name);
        }
        return value;
    }
}
