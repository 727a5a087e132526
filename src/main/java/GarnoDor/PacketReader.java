package GarnoDor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Collects processed bytes in a buffer and splits complete packets off the front; parseHeader gets
 * the configured limit.
 */
final class PacketReader {
  private final StreamProcessor source;
  
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  
  private long limit = 0L;
  
  public PacketReader(StreamProcessor source) {
    this.source = source;
    this.source.setSink(new StreamSink(this.buffer));
  }
  
  class StreamSink implements DataSink {
    private ByteArrayOutputStream out;
    
    public StreamSink(ByteArrayOutputStream out) {
      this.out = out;
    }
    
    @Override
    public void receive(byte[] data, int offset, int length) {
      this.out.write(data, offset, length);
    }
  }
  
  public void setLimit(long limit) {
    this.limit = limit;
  }
  
  public void write(byte[] data, int offset, int length) {
    this.source.process(data, offset, length);
  }
  
  // returns a complete packet once enough bytes are buffered, otherwise null
  public Packet readPacket() throws Exception {
    // Needs at least 4 buffered bytes before the header can be parsed.
    if (this.buffer.size() < 4)
      return null; 
    byte[] combined = this.buffer.toByteArray();
    Packet data = Packet.parseHeader(combined, this.limit);
    int dataEnd = data.length;
    int remaining = combined.length - dataEnd;
    // An incomplete packet leaves the buffer unchanged, so a later call can parse it again.
    if (remaining < 0)
      return null; 
    byte[] subData = new byte[dataEnd];
    System.arraycopy(combined, 0, subData, 0, dataEnd);
    data = new Packet(data.type, subData);
    // Bytes after this packet stay in the buffer for the next call.
    this.buffer.reset();
    this.buffer.write(combined, dataEnd, remaining);
    return data;
  }
  
  // The field readers below take their bytes off the front of the same buffer: a tag is one byte,
  // a length a 4-byte big-endian int, a block a length and its bytes, an element a tag and a block.
  private byte[] take(int count) {
    byte[] combined = this.buffer.toByteArray();
    if (count < 0 || combined.length < count)
      throw new IllegalStateException("Not enough bytes: " + count + " wanted, " + combined.length + " buffered."); 
    this.buffer.reset();
    this.buffer.write(combined, count, combined.length - count);
    byte[] taken = new byte[count];
    System.arraycopy(combined, 0, taken, 0, count);
    return taken;
  }
  
  public int readTag() {
    return take(1)[0] & 0xFF;
  }
  
  public int readLength() {
    return ByteBuffer.wrap(take(4)).getInt();
  }
  
  public byte[] readBytes() {
    return take(readLength());
  }
  
  public byte[] readContent() {
    readTag();
    return readBytes();
  }
  
  public void skip() {
    readContent();
  }
}
