package GarnoDor;

/**
 * Passes bytes to the sink unless the filter has an entry for the key and rejects it.
 */
final class ConditionalByteSink extends ByteSink
{
    private final ByteCollector sink;
    private final String key;
    private final KeyFilter filter;

    public ConditionalByteSink(String key, KeyFilter filter, ByteCollector sink)
    {
        this.key = key;
        this.filter = filter;
        this.sink = sink;
    }

    @Override
    public void write(byte[] data, int offset, int len) throws RuntimeException
    {
        // Drop the data when the filter knows the key but does not accept it
        if (filter.find(key) != null && !filter.accepts(key))
        {
            return;
        }
        sink.write(data, offset, len);
    }
}
