package GarnoDor;

/**
 * The condition a check message asks about.
 */
public interface CheckCondition {
}
