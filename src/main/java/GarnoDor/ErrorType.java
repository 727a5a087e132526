package GarnoDor;

/**
 * The kind of an entry of a chained service error.
 */
public enum ErrorType {
    /**
     * appendTo writes the kind by its enum name, in brackets.
     */
    SERVICE,
    HTTP,
    CONNECTION,
    DATA
}
