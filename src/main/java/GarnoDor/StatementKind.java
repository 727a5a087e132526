package GarnoDor;

/**
 * The kind of statement a row query is built as.
 */
public enum StatementKind {
    /**
     * The only kind, so setKind can be given no other.
     */
    SELECT
}
