package GarnoDor;

/**
 * The header record (tag 112) of a message.
 */
public class MessageHeader extends TaggedValue {
}
