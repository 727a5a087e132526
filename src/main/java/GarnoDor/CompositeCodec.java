package GarnoDor;

class CompositeCodec extends Message
{

    PreambleSection firstPart;

    ColumnSection secondPart;

    RowSection thirdPart;

    /**
     * Both constructors set messageType to 48; only the third part's setup differs.
     */
    public CompositeCodec()
    {
        firstPart = new PreambleSection();
        secondPart = new ColumnSection();
        messageType = 48;
        thirdPart = new RowSection();
    }

    public CompositeCodec(RowSectionOptions options)
    {
        firstPart = new PreambleSection();
        secondPart = new ColumnSection();
        messageType = 48;
        thirdPart = new RowSection(options);
    }

    @Override
    public void write(ByteWriter out)
        throws ComponentException
    {
        // The three parts are written into a temporary buffer, then messageType, and only the finished
        // buffer goes to out.
        ByteWriter buffer = new ByteWriter();
        firstPart.write(buffer);
        secondPart.write(buffer);
        thirdPart.write(buffer);
        buffer.writeByte(messageType);
        out.writeBytes(buffer.toByteArray());
    }

    @Override
    protected int read(byte[] data, int offset)
    {
        // Reading stops at the first part that does not set its complete flag, and returns the offset
        // reached so far.
        int afterFirst = firstPart.parse(data, offset);
        if (!firstPart.complete)
        {
            return afterFirst;
        }

        int afterSecond = secondPart.parse(data, afterFirst);
        if (!secondPart.complete)
        {
            return afterSecond;
        }
        int afterThird = thirdPart.parse(data, afterSecond);
        if (!thirdPart.complete)
        {
            return afterThird;
        }
        return readRemaining(data, afterThird);
    }
}
