package GarnoDor;

/**
 * A request the server refused for its credentials (HTTP 401 or 403).
 */
public class cff extends Exception {
    public cff(String message) {
        super(message);
    }
}
