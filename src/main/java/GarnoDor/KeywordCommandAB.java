/*
 * Declares a statement class whose KEYWORDS matcher is built from "map"; it adds nothing to
 * Statement.
 */
package GarnoDor;

/**
 * Handles the keyword map.
 */
public class KeywordCommandAB extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("map");

    public KeywordCommandAB(ParseContext context) {
        super(context);
    }
}
