package GarnoDor;

/**
 * A codec failed to encode, decode or handle a message.
 */
public class CodecException extends Exception {
    /**
     * Only the message is kept; there is no cause.
     */
    public CodecException(String message) {
        super(message);
    }
}
