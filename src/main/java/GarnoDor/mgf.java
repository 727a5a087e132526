package GarnoDor;

/**
 * Any other HTTP error answer: its status (a), reason (b) and body (c).
 */
public class mgf extends Exception {
    private final int status;
    private final String reason;
    private final String body;

    public mgf(int status, String reason, String body) {
        super("HTTP " + status + ": " + reason);
        this.status = status;
        this.reason = reason;
        this.body = body;
    }

    public int a() {
        return status;
    }

    public String b() {
        return reason;
    }

    public String c() {
        return body;
    }
}
