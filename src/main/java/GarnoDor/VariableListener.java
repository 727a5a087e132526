package GarnoDor;

/**
 * Hears of each server variable that a session changes locally.
 */
public interface VariableListener {
    void onVariableChanged(String name, String value);
}
