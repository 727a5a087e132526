package GarnoDor;

/**
 * Character set names used by the server.
 */
public final class Encoding {
    /**
     * The server's own name for the set, spelled without a hyphen.
     */
    public static final String DEFAULT_CHARSET = "utf8";

    private Encoding() {
    }
}
