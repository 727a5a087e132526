package GarnoDor;

/**
 * A DriverException of a protocol engine passed on to the driver's caller.
 */
public class ProtocolRuntimeException extends RuntimeException {
    public ProtocolRuntimeException(DriverException cause) {
        // Keeps the DriverException as its cause, so callers can unwrap it with getCause.
        super(cause.getMessage(), cause);
    }
}
