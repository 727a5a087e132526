package GarnoDor;

/**
 * A request that timed out.
 */
public class RequestTimeoutException extends Exception {
    /**
     * The cause is the ConnectionException in which the timeout was found.
     */
    public RequestTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
