/*
 * Carries an HTTP error answer's status, reason and body; its message reads as "HTTP status:
 * reason", for example "HTTP 404: Not Found".
 */
package GarnoDor;

/**
 * Any other HTTP error answer: its status, reason and body.
 */
public class HttpErrorException extends Exception {
    private final int status;
    private final String reason;
    /**
     * The body is kept only here and is not part of the message.
     */
    private final String body;

    public HttpErrorException(int status, String reason, String body) {
        super("HTTP " + status + ": " + reason);
        this.status = status;
        this.reason = reason;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getBody() {
        return body;
    }
}
