package GarnoDor;

/**
 * A request the server refused for its credentials (HTTP 401 or 403).
 */
public class AuthorizationException extends Exception {
    /**
     * Only the message is kept; the status code is not stored.
     */
    public AuthorizationException(String message) {
        super(message);
    }
}
