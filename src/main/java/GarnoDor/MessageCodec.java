/*
 * Contract for codecs that turn an array of byte parts into one byte array and back, and that
 * handle codec messages.
 */
package GarnoDor;

public abstract class MessageCodec extends CodecBase {
  public abstract byte[] encode(byte[][] parts) throws CodecException;
  
  public abstract byte[][] decode(byte[] data) throws CodecException;
  
  public abstract void handle(CodecMessage message) throws CodecException;
}
