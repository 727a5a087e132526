/*
 * Declares a statement class whose KEYWORDS matcher is built from "notempty"; it adds nothing
 * beyond Statement.
 */
package GarnoDor;

/**
 * Handles the keyword notempty.
 */
public class KeywordCommandAE extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("notempty");

    public KeywordCommandAE(ParseContext context) {
        super(context);
    }
}
