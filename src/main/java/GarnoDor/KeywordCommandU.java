/*
 * A Statement subclass for the keyword throw; KeywordRegistry maps throw to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword throw.
 */
public class KeywordCommandU extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("throw");

    public KeywordCommandU(ParseContext context) {
        super(context);
    }
}
