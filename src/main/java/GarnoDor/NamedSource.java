package GarnoDor;

/**
 * A source of rows that may have a name.
 */
public interface NamedSource {
    /**
     * This may return null, for a source that has no name.
     */
    String getName();
}
