package GarnoDor;

/**
 * One entry of a query's table: the name of a column the query makes (e gives it), such as an
 * aggregate or a group-by field.
 */
public class msb {
    private final String name;

    public msb(String name) {
        this.name = name;
    }

    public String e() {
        return name;
    }
}
