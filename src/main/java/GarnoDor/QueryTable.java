package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The table a row query reads, with the entries of the columns the query makes itself, which an
 * aggregate query reads in place of the table's columns.
 */
public class QueryTable {
    private final String name;
    private final List<QueryEntry> entries = new ArrayList<>();

    public QueryTable(String name, String... entryNames) {
        this.name = name;
        // Entries keep the order of the names given; giving no names leaves the list empty.
        for (String entry : entryNames) {
            entries.add(new QueryEntry(entry));
        }
    }

    public String getName() {
        return name;
    }

    public List<QueryEntry> getEntries() {
        // The live list, so entries added to it join the table.
        return entries;
    }
}
