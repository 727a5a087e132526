/*
 * Declares a statement class whose KEYWORDS matcher is built from "enum"; it adds nothing to
 * Statement.
 */
package GarnoDor;

/**
 * Handles the keyword enum.
 */
public class KeywordCommandAA extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("enum");

    public KeywordCommandAA(ParseContext context) {
        super(context);
    }
}
