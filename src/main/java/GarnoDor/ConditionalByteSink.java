package GarnoDor;

/**
 * Passes bytes to the sink unless the filter has an entry for the key and rejects it.
 */
final class ConditionalByteSink extends gnc
{
    private final zgc sink;
    private final String key;
    private final kac filter;

    public ConditionalByteSink(String key, kac filter, zgc sink)
    {
        this.key = key;
        this.filter = filter;
        this.sink = sink;
    }

    @Override
    public void a(byte[] data, int offset, int len) throws RuntimeException
    {
        // Drop the data when the filter knows the key but does not accept it
        if (filter.h(key) != null && !filter.d(key))
        {
            return;
        }
        sink.a(data, offset, len);
    }
}
