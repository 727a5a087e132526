/*
 * Declares a statement class whose KEYWORDS matcher is built from "return"; it adds nothing to
 * Statement.
 */
package GarnoDor;

/**
 * Handles the keyword return.
 */
public class KeywordCommandAJ extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("return");

    public KeywordCommandAJ(ParseContext context) {
        super(context);
    }
}
