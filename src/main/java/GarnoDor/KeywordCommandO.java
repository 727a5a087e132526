/*
 * A Statement subclass for the keyword import; KeywordRegistry maps import to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword import.
 */
public class KeywordCommandO extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("import");

    public KeywordCommandO(ParseContext context) {
        super(context);
    }
}
