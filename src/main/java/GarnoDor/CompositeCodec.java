package GarnoDor;

class CompositeCodec extends bi
{

    we firstPart;

    qb secondPart;

    zma thirdPart;

    /**
     * Both constructors set m to 48; only the third part's setup differs.
     */
    public CompositeCodec()
    {
        firstPart = new we();
        secondPart = new qb();
        m = 48;
        thirdPart = new zma();
    }

    public CompositeCodec(tqa options)
    {
        firstPart = new we();
        secondPart = new qb();
        m = 48;
        thirdPart = new zma(options);
    }

    @Override
    public void a(uk out)
        throws vla
    {
        // The three parts are written into a temporary buffer, then m, and only the finished
        // buffer goes to out.
        uk buffer = new uk();
        firstPart.a(buffer);
        secondPart.a(buffer);
        thirdPart.a(buffer);
        buffer.e(m);
        out.a(buffer.C());
    }

    @Override
    protected int a(byte[] data, int offset)
    {
        // Reading stops at the first part that does not set its v flag, and returns the offset
        // reached so far.
        int afterFirst = firstPart.b(data, offset);
        if (!firstPart.v)
        {
            return afterFirst;
        }

        int afterSecond = secondPart.b(data, afterFirst);
        if (!secondPart.v)
        {
            return afterSecond;
        }
        int afterThird = thirdPart.b(data, afterSecond);
        if (!thirdPart.v)
        {
            return afterThird;
        }
        int end = f(data, afterThird);
        return end;
    }
}
