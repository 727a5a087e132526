/*
 * Tests for the byte-level message code: BinaryMessage parsing, rewriting and chunked reading of
 * tagged records, a round trip through Proton-encoded AMQP messages, frames that resume parsing as
 * more bytes arrive, PacketReader's packet splitting and session fields, and the payload readers
 * and ConditionalByteSink. Inputs are built with TaggedValue, ByteWriter or Proton's encoder, then
 * read back and compared field by field.
 */
package GarnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.qpid.proton.amqp.Binary;
import org.apache.qpid.proton.amqp.UnsignedByte;
import org.apache.qpid.proton.amqp.UnsignedInteger;
import org.apache.qpid.proton.amqp.UnsignedShort;
import org.apache.qpid.proton.amqp.messaging.ApplicationProperties;
import org.apache.qpid.proton.amqp.messaging.Data;
import org.apache.qpid.proton.amqp.messaging.Properties;
import org.junit.jupiter.api.Test;

class BinaryMessagesTest {

    /**
     * Concatenates the arrays, in order, into one array.
     */
    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    /**
     * Splits data at the given index into two MessagePart items before parsing, so records that
     * cross a part boundary are read too.
     */
    private static BinaryMessage parsed(byte[] data, int split) {
        BinaryMessage m = new BinaryMessage();
        m.addItem(new MessagePart(Arrays.copyOfRange(data, 0, split)));
        m.addItem(new MessagePart(Arrays.copyOfRange(data, split, data.length)));
        m.parseRecords();
        return m;
    }

    @Test
    void binaryMessageParsesWritesAndReadsRecords() {
        // Insertion order is kept, and the null and list entries check how values become text:
        // null reads as (null), while a list gives an error text in place of its value.
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("name", "x");
        props.put("count", 7);
        props.put("flag", true);
        props.put("none", null);
        props.put("list", List.of(1));
        // Records with tags 112, 113, 115, 116, 119 and 120 in a row; the 115 list carries the
        // formatted, raw and value text in that order.
        byte[] data = join(new TaggedValue(112, List.of(true)).toBytes(),
                new TaggedValue(113, "body").toBytes(),
                new TaggedValue(115, Arrays.asList("hello", "raw", "value")).toBytes(),
                new TaggedValue(116, props).toBytes(),
                new TaggedValue(119, 5).toBytes(),
                new TaggedValue(120, "extra").toBytes());
        BinaryMessage m = parsed(data, 9);
        assertEquals("hello", m.getTextFormatted());
        assertEquals("raw", m.getTextRaw());
        // The value type read here is 8, while a message holding only a 117 record reads as 20, as
        // checked further down.
        assertEquals(8, m.getValueType());
        // Property pairs come flattened as name, value, name, value, so five properties give ten
        // strings.
        assertEquals(List.of("name", "x", "count", "7", "flag", "true", "none", "(null)", "list",
                "A value of type ArrayList cannot be read as text."), Arrays.asList(m.getPropertyPairs()));

        // Header, text (raw and value cleared), property list and checksum, built once.
        byte[] bytes = m.getBytes();
        // getBytes builds the array once and hands the same instance back on later calls.
        assertSame(bytes, m.getBytes());
        BinaryMessage again = parsed(bytes, 1);
        assertNull(again.getTextRaw());
        assertEquals("hello", again.getTextFormatted());
        assertEquals(10, again.getPropertyPairs().length);

        // readBytes works like a stream cursor over the written bytes: a chunk three bytes short
        // is filled, the next call returns the last 3, and then -1 marks the end.
        byte[] chunk = new byte[bytes.length - 3];
        assertEquals(bytes.length - 3, m.readBytes(chunk, chunk.length));
        assertEquals(3, m.readBytes(chunk, chunk.length));
        assertEquals(-1, m.readBytes(chunk, chunk.length));

        // An owner reporting false hides the formatted text, which then reads as empty.
        m.setOwner(() -> false);
        assertEquals("", m.getTextFormatted());
        assertEquals(20, parsed(new TaggedValue(117, new byte[] { 1 }).toBytes(), 1).getValueType());
    }

    @Test
    void binaryMessageErrorPaths() {
        // The 115 record parses before the 121 record makes parseRecords fail with code 601, and
        // the text already read stays in the message.
        byte[] data = join(new TaggedValue(115, Arrays.asList("kept", null, null)).toBytes(), new TaggedValue(121, "x").toBytes());
        BinaryMessage m = new BinaryMessage();
        m.addItem(new MessagePart(data));
        assertEquals(601, assertThrows(DriverException.class, m::parseRecords).getCode());
        assertEquals("kept", m.getTextFormatted());

        BinaryMessage cut = new BinaryMessage();
        // A record cut to its first 5 bytes also fails with 601.
        cut.addItem(new MessagePart(Arrays.copyOf(data, 5)));
        assertEquals(601, assertThrows(DriverException.class, cut::parseRecords).getCode());

        // Value type 21 is refused with 202 and 20 is accepted; after that, setTextValue is
        // refused with 605 for direction 1 and for direction 2.
        assertEquals(202, assertThrows(DriverException.class, () -> m.setValueType(21)).getCode());
        m.setValueType(20);
        m.setDirection(1);
        assertEquals(605, assertThrows(DriverException.class, () -> m.setTextValue("x")).getCode());
        m.setDirection(2);
        assertEquals(605, assertThrows(DriverException.class, () -> m.setTextValue("x")).getCode());
    }

    @Test
    void messageReadAndWrittenBackKeepsAmqpTypes() {
        // A real Proton message with properties, unsigned application properties and a Data body
        // is encoded into a 256-byte buffer; encode returns the byte count, which trims the copy
        // that is parsed.
        org.apache.qpid.proton.message.Message sent = org.apache.qpid.proton.message.Message.Factory.create();
        Properties properties = new Properties();
        properties.setMessageId("id-1");
        properties.setUserId(new Binary(new byte[] { 1, 2 }));
        properties.setTo("queue");
        sent.setProperties(properties);
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("small", UnsignedByte.valueOf((byte) 200));
        props.put("wide", UnsignedShort.valueOf((short) 40000));
        props.put("big", UnsignedInteger.valueOf(4000000000L));
        sent.setApplicationProperties(new ApplicationProperties(props));
        sent.setBody(new Data(new Binary(new byte[] { 9 })));
        byte[] buffer = new byte[256];
        BinaryMessage m = parsed(Arrays.copyOf(buffer, sent.encode(buffer, 0, buffer.length)), 3);
        // Unsigned values print as their unsigned decimal, so 200, 40000 and 4000000000 stay
        // positive although each is past the signed range of its width.
        assertEquals(List.of("small", "200", "wide", "40000", "big", "4000000000"), Arrays.asList(m.getPropertyPairs()));

        byte[] back = m.getBytes();
        org.apache.qpid.proton.message.Message read = org.apache.qpid.proton.message.Message.Factory.create();
        // Decoding what getBytes wrote must give back the user id, the address and equal unsigned
        // property objects, so the AMQP types survive the rewrite.
        read.decode(back, 0, back.length);
        assertEquals(new Binary(new byte[] { 1, 2 }), read.getProperties().getUserId());
        assertEquals("queue", read.getProperties().getTo());
        assertEquals(props, read.getApplicationProperties().getValue());
    }

    @Test
    void framesWriteAndResumeReading() throws Exception {
        // The same checks run on MessageFrame and on CompositeCodec with UTF-16 rows; the two hold
        // their preamble, columns and rows under different field names.
        for (Message frame : new Message[] { new MessageFrame(), new CompositeCodec(new RowSectionOptions(StandardCharsets.UTF_16)) }) {
            PreambleSection preamble = frame instanceof MessageFrame ? ((MessageFrame) frame).preamble : ((CompositeCodec) frame).firstPart;
            ColumnSection columns = frame instanceof MessageFrame ? ((MessageFrame) frame).columns : ((CompositeCodec) frame).secondPart;
            RowSection rows = frame instanceof MessageFrame ? ((MessageFrame) frame).rows : ((CompositeCodec) frame).thirdPart;
            preamble.name = "result";
            columns.names = List.of("id", "name");
            rows.rows = List.<String[]>of(new String[] { "1", "\u00e9t\u00e9" });
            ByteWriter out = new ByteWriter();
            frame.write(out);
            byte[] bytes = out.toByteArray();
            assertEquals(0x30, bytes[bytes.length - 1]);

            Message copy = frame instanceof MessageFrame ? new MessageFrame() : new CompositeCodec(new RowSectionOptions(StandardCharsets.UTF_16));
            // Only the preamble and part of the columns have arrived: reading stops after the preamble.
            int pos = copy.parse(Arrays.copyOf(bytes, 20), 0);
            // parse returns the position it reached, and that position is the start passed to the
            // next call.
            assertEquals(4 + 4 + 6, pos);
            assertFalse(copy.isComplete());
            // Each later call gets the whole array received so far plus the resume position; one
            // missing byte leaves the frame incomplete, and the last byte finishes it.
            pos = copy.parse(Arrays.copyOf(bytes, bytes.length - 1), pos);
            assertEquals(bytes.length - 1, pos);
            assertFalse(copy.isComplete());
            assertEquals(bytes.length, copy.parse(bytes, pos));
            assertTrue(copy.isComplete());
            RowSection copiedRows = copy instanceof MessageFrame ? ((MessageFrame) copy).rows : ((CompositeCodec) copy).thirdPart;
            // The accented text survives the write and read in both frame kinds.
            assertEquals("\u00e9t\u00e9", copiedRows.rows.get(0)[1]);
        }
    }

    /**
     * Packet header: the type in the top byte and the body length in the low 24 bits, so type 2
     * with a 2-byte body gives 0x02000002.
     */
    private static byte[] packet(int type, byte[] body) {
        ByteWriter w = new ByteWriter();
        w.writeInt((type << 24) | body.length);
        w.writeBytes(body);
        return w.toByteArray();
    }

    @Test
    void packetReaderSplitsPacketsAndReadsSessionFields() throws Exception {
        PacketReader reader = new PacketReader(new StreamProcessor());
        // The packets are 7 and 6 bytes long, so writing 9 bytes hands over the first in full and
        // 2 bytes of the second.
        byte[] two = join(packet(1, "abc".getBytes()), packet(2, "de".getBytes()));
        reader.write(two, 0, 9);
        // A reader with nothing written gives null rather than throwing.
        assertNull(new PacketReader(new StreamProcessor()).readPacket());
        Packet first = reader.readPacket();
        assertEquals(1, first.type);
        // getData holds the whole packet, its 4-byte header included.
        assertArrayEquals(packet(1, "abc".getBytes()), first.getData());
        // The second packet stays unreadable until its last 4 bytes are written.
        assertNull(reader.readPacket());
        reader.write(two, 9, two.length - 9);
        assertEquals(2, reader.readPacket().type);

        // A 7-byte packet against a limit of 6 makes readPacket throw DataException.
        reader.setLimit(6);
        reader.write(packet(3, "abc".getBytes()), 0, 7);
        assertThrows(DataException.class, reader::readPacket);

        // A session packet built field by field; readFrom must fill the kind, the trailer block,
        // one option pair, the payload after 0x04 and the final block, while the block after 0x05
        // is not among the fields checked.
        ByteWriter w = new ByteWriter();
        w.writeByte(0x30);
        w.writeInt(99);
        w.writeByte(0x31);
        w.writeByte(7);
        w.writeBlock("id".getBytes());
        w.writeBlock("trailer".getBytes());
        w.writeInt(1);
        w.writeString("mode", StandardCharsets.UTF_8);
        w.writeString("fast", StandardCharsets.UTF_8);
        w.writeByte(0x04);
        w.writeBlock("payload".getBytes());
        w.writeByte(0x05);
        w.writeBlock("skipped".getBytes());
        w.writeBlock("end".getBytes());
        PacketReader session = new PacketReader(new StreamProcessor());
        byte[] bytes = w.toByteArray();
        session.write(bytes, 0, bytes.length);
        SessionPacket p = new SessionPacket();
        p.readFrom(session);
        assertEquals(7, p.m_hdr.kind);
        assertEquals("trailer", new String(p.m_trailer));
        assertEquals(Map.of("mode", "fast"), p.m_options.values);
        assertEquals("payload", new String(p.m_payload));
        assertEquals("end", new String(p.m_postPayloadDelim));
    }

    @Test
    void payloadItemListAndConditionalSink() {
        ByteWriter w = new ByteWriter();
        for (String s : new String[] { "zero", "one" }) {
            w.writeString(s, StandardCharsets.UTF_8);
            w.writeBlock(s.toUpperCase().getBytes());
        }
        PayloadHolder holder = new PayloadHolder();
        // A fresh holder has an empty array, not null.
        assertEquals(0, holder.bytes.length);
        // Index 1 selects the second string-and-block pair, "one" with "ONE".
        holder.readFrom(new RecordReader(w.toByteArray()), 1);
        assertEquals("one", holder.text);
        assertEquals("ONE", new String(holder.bytes));

        ByteWriter list = new ByteWriter();
        // The list is count-prefixed: 2, then that many strings.
        list.writeInt(2);
        list.writeString("a", StandardCharsets.UTF_8);
        list.writeString("b", StandardCharsets.UTF_8);
        ItemListReader items = new ItemListReader();
        items.readFrom(new ListReader(list.toByteArray()));
        assertEquals(List.of("a", "b"), items.items.stream().map(i -> i.text).toList());

        // The filter maps refused to false and accepted to true and has no entry for unknown; only
        // the refused write is dropped, so the sink holds ab plus the d taken at offset 1 of cd.
        KeyFilter filter = new KeyFilter();
        filter.put("refused", false);
        filter.put("accepted", true);
        ByteCollector sink = new ByteCollector();
        new ConditionalByteSink("refused", filter, sink).write("x".getBytes(), 0, 1);
        new ConditionalByteSink("accepted", filter, sink).write("ab".getBytes(), 0, 2);
        new ConditionalByteSink("unknown", filter, sink).write("cd".getBytes(), 1, 1);
        assertEquals("abd", new String(sink.toByteArray()));
    }
}
