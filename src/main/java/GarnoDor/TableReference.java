package GarnoDor;

/**
 * A table named by a query.
 */
public class TableReference {
    private final String name;

    /**
     * The name is kept as given, without normalizing.
     */
    public TableReference(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
