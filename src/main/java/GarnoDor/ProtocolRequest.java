package GarnoDor;

/**
 * A request for a protocol engine: plain text, or a record of a type with its request type,
 * carriage control and data.
 */
public class ProtocolRequest {
    private final int recordType;
    private final String requestType;
    private final String cr;
    private final String text;

    public ProtocolRequest(String text) {
        // A plain-text request has no request type, so toString gives the text alone.
        this(0, null, null, text);
    }

    public ProtocolRequest(int recordType, String requestType, String cr, String data) {
        this.recordType = recordType;
        this.requestType = requestType;
        this.cr = cr;
        this.text = data;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // A record prints as recordType, requestType, cr and text joined by single spaces; a null
        // cr prints as null.
        return requestType == null ? text : recordType + " " + requestType + " " + cr + " " + text;
    }
}
