package GarnoDor;

/**
 * Builds driver errors with their codes.
 */
public final class DriverErrors {
    private DriverErrors() {
    }

    /**
     * The code is kept as given, and args fill the pattern.
     */
    public static ConnectionException create(int code, String pattern, Object[] args) {
        return new ConnectionException(code, Messages.format(pattern, args));
    }
}
