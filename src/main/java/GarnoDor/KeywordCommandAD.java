/*
 * Declares a statement class whose KEYWORDS matcher is built from "empty"; it adds nothing to
 * Statement.
 */
package GarnoDor;

/**
 * Handles the keyword empty.
 */
public class KeywordCommandAD extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("empty");

    public KeywordCommandAD(ParseContext context) {
        super(context);
    }
}
