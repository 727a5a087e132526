package GarnoDor;

/**
 * One result handed to a ResultHandler.
 */
public interface ResultData {
}
