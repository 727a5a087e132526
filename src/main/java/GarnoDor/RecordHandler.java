package GarnoDor;

/**
 * Hands each record a parser reads to the operation that writes output from it.
 */
public class RecordHandler {
    private final OutputProducer producer;

    /** The context is the operation's; the producer writes into it. */
    public RecordHandler(OutputProducer producer, ProductContext context) {
        this.producer = producer;
    }

    public void onRecord(Record record) throws DataException {
        // Each record is wrapped anew, and a DataException from the producer goes to the caller.
        producer.writeOutput(new OutputParameters(record));
    }
}
