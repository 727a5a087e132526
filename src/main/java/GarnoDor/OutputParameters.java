package GarnoDor;

/**
 * What an output is written from: the record of the answer.
 */
public class OutputParameters {
    /**
     * The record is held as given, so later changes to it show here.
     */
    private final Record record;

    public OutputParameters(Record record) {
        this.record = record;
    }

    public Record getRecord() {
        return record;
    }
}
