package GarnoDor;

/**
 * A ComponentException passed on unchecked.
 */
public class ComponentRuntimeException extends RuntimeException {
    public ComponentRuntimeException(ComponentException cause) {
        // The checked exception stays as the cause, so callers can unwrap it with getCause.
        super(cause.getMessage(), cause);
    }
}
