package GarnoDor;

/**
 * A protocol message of a given type, with an optional payload.
 */
public class ProtocolMessage {
    private final MessageType type;
    /**
     * Null when the message carries no payload.
     */
    private final Object payload;

    public ProtocolMessage(MessageType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public MessageType getType() {
        return type;
    }
}
