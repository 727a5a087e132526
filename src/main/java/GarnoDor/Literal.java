/*
 * A query literal holding its LiteralType beside its text, which toString prints according to that
 * type.
 */
package GarnoDor;

/**
 * A literal value of a query, kept as text.
 */
public class Literal extends Expression {
    private final LiteralType type;
    private final String value;

    public Literal(LiteralType type, String value) {
        this.type = type;
        this.value = value;
    }

    public LiteralType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Only STRING gets single quotes: STRING abc prints 'abc', NUMBER 42 prints 42, and a null
        // value prints null.
        return type == LiteralType.STRING ? "'" + value + "'" : String.valueOf(value);
    }
}
