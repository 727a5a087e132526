package GarnoDor;

/**
 * Hears the events of a ProtocolDriver's engine.
 */
public interface ProtocolListener extends ProtocolEvents {
}
