/*
 * Builds ConnectionExceptions with code 0 from a message pattern and its arguments, for errors
 * found while setting up a connection.
 */
package GarnoDor;

/**
 * Builds the errors of the connection setup.
 */
public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static ConnectionException create(String pattern, Object... args) {
        return new ConnectionException(0, Messages.format(pattern, args));
    }

    public static ConnectionException missingProperty(String property, String authScheme) {
        return create("The {0} connection property is required when AuthScheme is {1}.", property, authScheme);
    }

    /**
     * The message goes through as a pattern with no arguments.
     */
    public static ConnectionException configurationError(String message) {
        return create(message);
    }
}
