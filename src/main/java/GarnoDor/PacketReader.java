package GarnoDor;

import java.io.ByteArrayOutputStream;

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
}
