package GarnoDor;

/**
 * What a message belongs to; a disabled owner shows no formatted text.
 */
public interface MessageOwner {
    /**
     * Returning false suppresses the formatted text of this owner's messages.
     */
    boolean isEnabled();
}
