/*
 * The category names Logger writes before each message it keeps.
 */
package GarnoDor;

public enum LogCategory {
    INFO,
    WARNING,
    ERROR
}
