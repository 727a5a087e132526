package GarnoDor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The property list record (tag 116) of a message: a map, seen as alternating names and values.
 */
public class PropertyList extends TaggedValue {

    /**
     * A value other than a Map gives no items.
     */
    private List<Object> items() {
        List<Object> items = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                items.add(entry.getKey());
                items.add(entry.getValue());
            }
        }
        return items;
    }

    /** The count of names and values together. */
    public int size() {
        // A map of 3 entries gives 6, with names at even indexes and values at odd ones.
        return items().size();
    }

    /**
     * The list is rebuilt on each call, so each get walks the whole map.
     */
    public TaggedValue get(int index) {
        return new TaggedValue(items().get(index));
    }
}
