/*
 * Handler contract: reset, and process turning ResultData into an Object.
 */
package GarnoDor;

public interface ResultHandler {
    void reset();

    Object process(ResultData payload);
}
