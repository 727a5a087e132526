package GarnoDor;

import java.math.BigDecimal;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Date;
import org.apache.qpid.proton.amqp.Binary;
import org.apache.qpid.proton.amqp.Symbol;
import org.apache.qpid.proton.amqp.UnknownDescribedType;
import org.apache.qpid.proton.amqp.UnsignedByte;
import org.apache.qpid.proton.amqp.UnsignedInteger;
import org.apache.qpid.proton.amqp.UnsignedLong;
import org.apache.qpid.proton.amqp.UnsignedShort;
import org.apache.qpid.proton.codec.DecoderImpl;
import org.apache.qpid.proton.codec.EncoderImpl;

/**
 * A value in the AMQP 1.0 type encoding, read and written with proton-j's codec. A record of a
 * message is a described value: its tag (the descriptor, such as 112 for the header section) and
 * its value, with the format code that the value was encoded with.
 */
public class TaggedValue {
    protected Object tag;
    protected Object value;
    /**
     * Stays -1 until readFrom sets it; copyFrom copies it over.
     */
    private int typeCode = -1;

    public TaggedValue() {
    }

    public TaggedValue(Object value) {
        this.value = value;
    }

    public TaggedValue(long tag, Object value) {
        // The descriptor is stored as a ulong: 112 becomes UnsignedLong 112.
        this.tag = UnsignedLong.valueOf(tag);
        this.value = value;
    }

    private static DecoderImpl newDecoder() {
        DecoderImpl decoder = new DecoderImpl();
        // The encoder registers the primitive types with the decoder it is given.
        new EncoderImpl(decoder);
        return decoder;
    }

    /** Reads one described value; data that is not one fails with DriverException 601. */
    public void readFrom(DataBuffer in) {
        ByteBuffer buffer = in.buffer();
        try {
            // A described value starts with the 0x00 constructor byte; any other first byte is not
            // one.
            if (buffer.get() != 0) {
                throw new DriverException(601, "Malformed data.");
            }
            // A fresh decoder is made for every read.
            DecoderImpl decoder = newDecoder();
            decoder.setByteBuffer(buffer);
            tag = decoder.readObject();
            // Peeks at the value's format code without moving the position, so readObject still
            // reads it.
            typeCode = buffer.get(buffer.position()) & 0xff;
            value = decoder.readObject();
        } catch (DriverException e) {
            throw e;
        } catch (RuntimeException e) {
            // Decoder failures, such as running out of bytes, become 601.
            throw new DriverException(601, "Malformed data.", e);
        }
    }

    public byte[] toBytes() {
        // With no tag, the value is written plain rather than described.
        Object encoded = tag == null ? value : new UnknownDescribedType(tag, value);
        EncoderImpl encoder = new EncoderImpl(new DecoderImpl());
        // Starts at 256 bytes and doubles on each overflow: a 600-byte value tries 256, then 512,
        // then 1024.
        for (int size = 256; ; size *= 2) {
            ByteBuffer buffer = ByteBuffer.allocate(size);
            encoder.setByteBuffer(buffer);
            try {
                encoder.writeObject(encoded);
                // Only the bytes written are copied out.
                return java.util.Arrays.copyOf(buffer.array(), buffer.position());
            } catch (BufferOverflowException e) {
                // too small: try again with twice the room
            }
        }
    }

    public TaggedValue getTag() {
        // The tag comes back as a plain value with no tag of its own and typeCode -1.
        return new TaggedValue(tag);
    }

    /** The format code the value was read with; -1 for a value that was not read. */
    public int getTypeCode() {
        return typeCode;
    }

    public void copyFrom(TaggedValue other) {
        // Shallow: the value object is shared with the other instance.
        tag = other.tag;
        value = other.value;
        typeCode = other.typeCode;
    }

    public TaggedValue duplicate() {
        TaggedValue copy = new TaggedValue();
        copy.copyFrom(this);
        return copy;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    // An unsigned value is read as the next wider signed kind, so it keeps its value; a ulong is
    // read as text.
    public boolean isByte() {
        return value instanceof Byte;
    }

    public boolean isShort() {
        // An unsigned byte (0 to 255) counts as a short.
        return value instanceof Short || value instanceof UnsignedByte;
    }

    public boolean isInt() {
        return value instanceof Integer || value instanceof UnsignedShort;
    }

    public boolean isLong() {
        // An unsigned int counts as a long, which holds its full range.
        return value instanceof Long || value instanceof UnsignedInteger;
    }

    public boolean isFloat() {
        return value instanceof Float;
    }

    public boolean isDouble() {
        return value instanceof Double;
    }

    public boolean isDecimal() {
        return value instanceof org.apache.qpid.proton.amqp.Decimal32 || value instanceof org.apache.qpid.proton.amqp.Decimal64
                || value instanceof org.apache.qpid.proton.amqp.Decimal128;
    }

    /** A timestamp. */
    public boolean isDate() {
        return value instanceof Date;
    }

    /** The encoding has no time-of-day type, so no value is one. */
    public boolean isTime() {
        return false;
    }

    public boolean getBoolean() {
        // The getters cast without checking, so a value of another kind throws ClassCastException.
        // Check with isX first.
        return (Boolean) value;
    }

    public byte getByte() {
        // Any Number is narrowed: a Long 300 gives 44.
        return ((Number) value).byteValue();
    }

    public short getShort() {
        return ((Number) value).shortValue();
    }

    public int getInt() {
        return ((Number) value).intValue();
    }

    public long getLong() {
        return ((Number) value).longValue();
    }

    public float getFloat() {
        return (Float) value;
    }

    public double getDouble() {
        return (Double) value;
    }

    public BigDecimal getDecimal() {
        // Goes through a double, so digits a double cannot hold are lost.
        return BigDecimal.valueOf(((Number) value).doubleValue());
    }

    public Date getDate() {
        return (Date) value;
    }

    public Object getTime() {
        return value;
    }

    /** The value as text: a string, symbol, character, UUID, ulong or UTF-8 binary; other kinds fail (603). */
    public String asString() {
        if (value instanceof String || value instanceof Symbol || value instanceof Character || value instanceof java.util.UUID
                || value instanceof UnsignedLong) {
            return value.toString();
        }
        if (value instanceof Binary) {
            Binary binary = (Binary) value;
            // Only the binary's slice, from its offset for its length, is decoded.
            return new String(binary.getArray(), binary.getArrayOffset(), binary.getLength(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // A null value fails with 603 too, naming "null".
        throw new DriverException(603, "A value of type " + (value == null ? "null" : value.getClass().getSimpleName()) + " cannot be read as text.");
    }
}
