package GarnoDor;

/**
 * The base of operations on the instance: holds the product context they run with.
 */
public abstract class ServiceOperation {
    protected ProductContext context;

    /**
     * The context is null until initialize is called.
     */
    protected void initialize(ProductContext productContext) {
        this.context = productContext;
    }
}
