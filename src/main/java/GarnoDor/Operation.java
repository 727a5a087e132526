package GarnoDor;

/**
 * An operation a caller runs with a product context.
 */
public interface Operation {
    /**
     * A failure reaches the caller as a DataException.
     */
    void execute(ProductContext context) throws DataException;

    String getDescription();
}
