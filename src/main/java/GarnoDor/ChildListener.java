package GarnoDor;

/**
 * A statement that hears of each statement parsed directly below it.
 */
public interface ChildListener {
    /**
     * The context given is the child's, not this statement's.
     */
    void onStatementParsed(ParseContext child);
}
