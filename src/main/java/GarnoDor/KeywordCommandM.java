/*
 * A Statement subclass for the keyword if; KeywordRegistry maps if to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword if.
 */
public class KeywordCommandM extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("if");

    public KeywordCommandM(ParseContext context) {
        super(context);
    }
}
