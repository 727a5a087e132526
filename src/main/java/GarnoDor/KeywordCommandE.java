package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the keyword select; it hears of each statement parsed below it (its cases).
 */
public class KeywordCommandE extends Statement implements ChildListener {
    /**
     * KeywordRegistry maps "select" to this class; matching is exact, case included.
     */
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("select");

    public KeywordCommandE(ParseContext context) {
        super(context);
    }

    /**
     * Cases are kept in the order they were parsed; getChildren hands out this list itself, not a
     * copy.
     */
    private final List<Statement> children = new ArrayList<>();

    @Override
    public void onStatementParsed(ParseContext child) {
        children.add(child.currentStatement);
    }

    public List<Statement> getChildren() {
        return children;
    }
}
