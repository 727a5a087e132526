/*
 * Decodes one session packet from a PacketReader in a fixed order; the byte fields hold
 * Constants.EMPTY_BYTES until readFrom assigns them.
 */
package GarnoDor;

class SessionPacket {

    public PacketHeader m_hdr = new PacketHeader();
    public PacketOptions m_options = new PacketOptions();
    public byte[] m_payload = Constants.EMPTY_BYTES;
    public byte[] m_postPayloadDelim = Constants.EMPTY_BYTES;
    public byte[] m_trailer = Constants.EMPTY_BYTES;

    public void readFrom(PacketReader is) {

        // These two tags and the length are read only to advance the reader; their values are not
        // kept.
        is.readTag();
        is.readLength();
        is.readTag();

        m_hdr.read(is);

        m_trailer = is.readBytes();
        m_options.read(is);
        m_payload = is.readContent();
        is.skip();
        m_postPayloadDelim = is.readBytes();
    }
}
