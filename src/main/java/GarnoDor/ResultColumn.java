package GarnoDor;

/**
 * One column of a result, as a value source is asked for it.
 */
public interface ResultColumn {
}
