package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The table a row query reads (F gives its name), with the entries (e) of the columns the query
 * makes itself, which an aggregate query reads in place of the table's columns.
 */
public class ptb {
    private final String name;
    private final List<msb> entries = new ArrayList<>();

    public ptb(String name, String... entryNames) {
        this.name = name;
        for (String entry : entryNames) {
            entries.add(new msb(entry));
        }
    }

    public String F() {
        return name;
    }

    public List<msb> e() {
        return entries;
    }
}
