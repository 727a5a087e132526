package GarnoDor;

/**
 * Handles the keyword option, and a call whose attributes name an option.
 */
public class OptionStatement extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("option");

    /**
     * False until setOption marks the statement as an option.
     */
    private boolean option;

    public OptionStatement(ParseContext context) {
        super(context);
    }

    public void setOption(boolean option) {
        this.option = option;
    }

    public boolean isOption() {
        return option;
    }
}
