package GarnoDor;

/**
 * The session a message travels in.
 */
public interface MessageSession {
}
