package GarnoDor;

/**
 * The context a message is handled in.
 */
public interface MessageContext {
}
