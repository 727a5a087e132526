package GarnoDor;

/**
 * A checked failure of a component.
 */
public class ComponentException extends Exception {
    /**
     * Only the message is kept; there is no cause.
     */
    public ComponentException(String message) {
        super(message);
    }
}
