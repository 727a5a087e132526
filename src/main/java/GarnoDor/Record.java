package GarnoDor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One record read from an answer: values by name, kept as a row of values and a map from name to
 * position in the row. Records of one read share the map, so a name has the same position in
 * each. A name is found as given, or else lower-cased.
 */
public class Record {
    /**
     * Shared by the records of one read, so a new name set on one record gives that name a
     * position in all of them.
     */
    private final HashMap<String, Integer> names;
    private final Vector<String> values = new Vector<>();

    public Record() {
        this(new HashMap<>());
    }

    public Record(HashMap<String, Integer> names) {
        this.names = names;
    }

    private Integer indexOf(String name) {
        Integer index = names.get(name);
        // The exact name wins and lower case is only a fallback, so Name finds name, but name does
        // not find Name.
        return index != null ? index : names.get(name.toLowerCase());
    }

    public String getValue(String name) {
        Integer index = indexOf(name);
        // A position beyond this row's values gives null, since a record of a shared map may be
        // shorter than the map.
        return index == null || index >= values.size() ? null : values.get(index);
    }

    public void setValue(String name, String value) {
        Integer index = indexOf(name);
        if (index == null) {
            // A new name takes the next position, so a map of 3 names gives it 3.
            index = names.size();
            names.put(name, index);
        }
        if (values.size() <= index) {
            // Grows the row with nulls up to the position.
            values.setSize(index + 1);
        }
        values.set(index, value);
    }

    /** The shared map from name to position. */
    public HashMap<String, Integer> getNames() {
        return names;
    }

    /** The row of values, by position. */
    public Vector getValues() {
        return values;
    }

    /** The names that match a pattern in which * stands for any text, in position order. */
    public List<String> findNames(String pattern) {
        String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q");
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : names.entrySet()) {
            // matches needs the whole name to fit, so b* finds bar but not abar.
            if (entry.getKey().matches(regex)) {
                found.add(entry.getKey());
            }
        }
        // Sorted by position, since a HashMap has no order.
        found.sort((a, b) -> names.get(a) - names.get(b));
        return found;
    }
}
