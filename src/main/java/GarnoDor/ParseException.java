package GarnoDor;

/**
 * A script element that cannot be parsed, with its error code and the context it was parsed in.
 */
public class ParseException extends Exception {
    private final String code;
    private final ParseContext context;

    /**
     * The code is kept apart from the message, so callers can tell errors apart without reading
     * the text.
     */
    public ParseException(String code, String message, ParseContext context) {
        super(message);
        this.code = code;
        this.context = context;
    }

    public String getCode() {
        return code;
    }

    public ParseContext getContext() {
        return context;
    }
}
