package GarnoDor;

/**
 * Handles a registered keyword that has no statement class of its own.
 */
public class GenericStatement extends Statement {
    /**
     * Adds nothing to Statement; the context is passed on unchanged.
     */
    public GenericStatement(ParseContext context) {
        super(context);
    }
}
