package GarnoDor;

/**
 * The kind of an entry of a chained service error.
 */
public enum nnb {
    SERVICE,
    HTTP,
    CONNECTION,
    DATA
}
