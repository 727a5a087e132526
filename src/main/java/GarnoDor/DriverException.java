package GarnoDor;

/**
 * An error raised by the driver, with its numeric code.
 */
public class DriverException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the code is fixed once built.
     */
    private final int code;

    public DriverException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DriverException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
