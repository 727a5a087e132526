package GarnoDor;

/**
 * A request that timed out.
 */
public class xff extends Exception {
    public xff(String message, Throwable cause) {
        super(message, cause);
    }
}
