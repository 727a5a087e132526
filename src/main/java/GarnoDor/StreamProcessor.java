package GarnoDor;

/**
 * A step that bytes pass through on their way to a sink. This one passes them on unchanged;
 * a subclass may transform them (decrypt, decompress) before handing them on.
 */
public class StreamProcessor {
    private DataSink sink;

    public void setSink(DataSink sink) {
        this.sink = sink;
    }

    public void process(byte[] data, int offset, int length) {
        // setSink must be called first; with no sink this throws NullPointerException.
        sink.receive(data, offset, length);
    }
}
