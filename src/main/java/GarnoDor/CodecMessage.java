package GarnoDor;

/**
 * A message handed to a codec.
 */
public interface CodecMessage {
}
