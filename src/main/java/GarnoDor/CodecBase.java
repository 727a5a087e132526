package GarnoDor;

/**
 * The base of message codecs.
 */
public abstract class CodecBase {
}
