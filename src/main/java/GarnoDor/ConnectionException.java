package GarnoDor;

/**
 * A connection cannot be set up or a request to the instance failed; the code is the HTTP status
 * for a refused request, or the driver's error code.
 */
public class ConnectionException extends Exception {
    private final int code;

    /**
     * The code is kept apart from the message so callers can branch on it.
     */
    public ConnectionException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ConnectionException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
