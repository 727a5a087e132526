package GarnoDor;

/**
 * A value or a piece of data that cannot be read or used.
 */
public class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        // The cause is kept so the underlying failure stays visible.
        super(message, cause);
    }
}
