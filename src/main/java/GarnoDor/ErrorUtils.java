package GarnoDor;

/**
 * Tells the kinds of service errors apart.
 */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    /** A time-out, or an HTTP answer 429 or 5xx: trying again later may work. */
    public static boolean isTransient(ChainedServiceException ex) {
        ErrorInfo info = ex.getErrorInfo();
        if (info instanceof ErrorInfo.HttpError) {
            int status = ((ErrorInfo.HttpError) info).status;
            // Any status from 500 up counts. A 4xx other than 429 does not, nor does a connection
            // or authorization failure.
            return status == 429 || status >= 500;
        }
        return info instanceof ErrorInfo.Timeout;
    }
}
