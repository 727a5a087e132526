/*
 * A Statement subclass for the keyword equals; KeywordRegistry maps equals to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword equals.
 */
public class KeywordCommandC extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("equals");

    public KeywordCommandC(ParseContext context) {
        super(context);
    }
}
