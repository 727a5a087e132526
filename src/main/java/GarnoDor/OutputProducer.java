package GarnoDor;

/**
 * Writes the output of an operation, once per record its answer holds.
 */
public interface OutputProducer {
    /**
     * Called once per record; a DataException stops the records after it.
     */
    void writeOutput(OutputParameters outParams) throws DataException;
}
