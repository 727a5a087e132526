package GarnoDor;

/**
 * The base of the messages a session sends and receives.
 */
public abstract class MessageBase {
}
