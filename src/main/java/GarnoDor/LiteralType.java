/*
 * The kinds of literal a Literal holds, which decide how it prints.
 */
package GarnoDor;

public enum LiteralType {
    STRING,
    NUMBER,
    NULL
}
