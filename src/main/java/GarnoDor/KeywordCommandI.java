/*
 * A Statement subclass for the keyword else; KeywordRegistry maps else to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword else.
 */
public class KeywordCommandI extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("else");

    public KeywordCommandI(ParseContext context) {
        super(context);
    }
}
