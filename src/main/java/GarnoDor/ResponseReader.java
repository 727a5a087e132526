package GarnoDor;

/**
 * Reads the body of a successful answer; any other answer fails with its HTTP status as code.
 */
public class ResponseReader {
    public String readBody(HttpResponse response) throws ConnectionException {
        // Any status outside 200..299 fails, with the status as the exception's code and the body
        // in its message.
        if (response.getStatus() / 100 != 2) {
            throw new ConnectionException(response.getStatus(), "The instance answered HTTP " + response.getStatus() + ": " + response.getBody());
        }
        return response.getBody();
    }
}
