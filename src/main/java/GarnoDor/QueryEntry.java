package GarnoDor;

/**
 * One entry of a query's table: the name of a column the query makes, such as an aggregate or a
 * group-by field.
 */
public class QueryEntry {
    /**
     * Kept as given; two entries may share a name.
     */
    private final String name;

    public QueryEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
