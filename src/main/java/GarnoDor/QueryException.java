package GarnoDor;

/**
 * An error in a query, with its numeric code.
 */
public class QueryException extends Exception {
    /**
     * Kept apart from the message so callers can test the code.
     */
    private final int code;

    public QueryException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
