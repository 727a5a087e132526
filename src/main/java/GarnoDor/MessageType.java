package GarnoDor;

/**
 * The kinds of protocol messages.
 */
public enum MessageType {
    /**
     * CHECK is the only kind of message this enum defines.
     */
    CHECK
}
