package GarnoDor;

/**
 * Hears of each record a page reader reads.
 */
public interface RecordListener {
    /**
     * A MetadataException stops the page reader's loop over the remaining records.
     */
    void onRecord(Record record) throws MetadataException;
}
