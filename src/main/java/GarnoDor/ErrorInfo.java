package GarnoDor;

/**
 * What kind of failure lies under a chained service error: an authorization failure, a
 * connection failure, a time-out, or an HTTP error answer (its status, reason and body).
 */
public abstract class ErrorInfo {

    public static class AuthorizationFailure extends ErrorInfo {
    }

    public static class ConnectionFailure extends ErrorInfo {
    }

    public static class Timeout extends ErrorInfo {
    }

    /**
     * Fields are public and unset by default: status reads 0, and reason and body read null until
     * assigned.
     */
    public static class HttpError extends ErrorInfo {
        public int status;
        public String reason;
        public String body;
    }
}
