/*
 * Declares a statement class whose KEYWORDS matcher is built from "comment"; it adds nothing to
 * Statement.
 */
package GarnoDor;

/**
 * Handles the keyword comment.
 */
public class KeywordCommandAI extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("comment");

    public KeywordCommandAI(ParseContext context) {
        super(context);
    }
}
