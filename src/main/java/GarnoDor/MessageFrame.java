/*
 * Frames a message as three sections (preamble, columns and rows), written and parsed in that
 * order, with the message type byte written after them.
 */
package GarnoDor;

class MessageFrame extends Message {

    PreambleSection preamble = new PreambleSection();
    ColumnSection columns = new ColumnSection();
    RowSection rows = new RowSection();

    public MessageFrame() {
        messageType = 0x30;
    }

    @Override
    public void write(ByteWriter stream) throws ComponentException {
        // The sections are collected in a separate buffer first, so the whole frame reaches the
        // stream in one writeBytes call.
        ByteWriter contents = new ByteWriter();
        preamble.write(contents);
        columns.write(contents);
        rows.write(contents);
        contents.writeByte(messageType);
        stream.writeBytes(contents.toByteArray());
    }

    @Override
    protected int read(byte[] buff, int pos) {
        pos = preamble.parse(buff, pos);
        // Parsing stops at the first incomplete section and returns the position reached, so
        // readRemaining runs only after all three sections are complete.
        if (!preamble.complete) {
            return pos;
        }
        pos = columns.parse(buff, pos);
        if (!columns.complete) {
            return pos;
        }
        pos = rows.parse(buff, pos);
        if (!rows.complete) {
            return pos;
        }
        pos = readRemaining(buff, pos);

        return pos;
    }
}
