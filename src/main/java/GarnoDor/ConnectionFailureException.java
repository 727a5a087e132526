package GarnoDor;

/**
 * A request that could not reach the server.
 */
public class ConnectionFailureException extends Exception {
    public ConnectionFailureException(String message, Throwable cause) {
        // The cause holds the failure that kept the request from reaching the server.
        super(message, cause);
    }
}
