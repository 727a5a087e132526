package GarnoDor;

/**
 * A request that could not reach the server.
 */
public class bff extends Exception {
    public bff(String message, Throwable cause) {
        super(message, cause);
    }
}
