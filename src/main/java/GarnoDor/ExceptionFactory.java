/*
 * Builds DataExceptions for failed operations, either from a pattern with arguments or from a
 * finished message.
 */
package GarnoDor;

/**
 * Builds the errors of operations.
 */
public final class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static DataException create(String pattern, Object... args) {
        return new DataException(Messages.format(pattern, args));
    }

    /**
     * The message is used as given, not formatted.
     */
    public static DataException invalidInput(String message) {
        return new DataException(message);
    }
}
