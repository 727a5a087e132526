package GarnoDor;

/**
 * A failure to load metadata or rows from the instance, with its error code as text.
 */
public class MetadataException extends Exception {
    /**
     * The code is kept apart from the message, so callers can test it without parsing the text.
     */
    private final String errorCode;

    public MetadataException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public MetadataException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
