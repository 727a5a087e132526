package GarnoDor;

/**
 * Describes a key: its algorithm and size.
 */
public interface KeyInfo {
}
