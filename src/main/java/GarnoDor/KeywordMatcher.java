package GarnoDor;

import java.util.Arrays;
import java.util.List;

/**
 * The keyword names a statement class handles; a name matches when it is one of them, as given.
 */
public class KeywordMatcher {
    private final List<String> names;

    public KeywordMatcher(String... names) {
        // A fixed-size list over the given array, so names cannot be added later. matches compares
        // exactly, so case counts.
        this.names = Arrays.asList(names);
    }

    public boolean matches(String name) {
        return names.contains(name);
    }

    public List<String> getNames() {
        return names;
    }
}
