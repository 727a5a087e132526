/*
 * A Statement subclass for the keyword unset; KeywordRegistry maps unset to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword unset.
 */
public class KeywordCommandY extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("unset");

    public KeywordCommandY(ParseContext context) {
        super(context);
    }
}
