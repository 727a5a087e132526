package GarnoDor;

/**
 * The statement that handles one parsed script element.
 */
public abstract class Statement {
    private final ParseContext context;

    /**
     * Set once here, so getContext always returns this context.
     */
    protected Statement(ParseContext context) {
        this.context = context;
    }

    public ParseContext getContext() {
        return context;
    }
}
