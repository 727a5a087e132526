package GarnoDor;

/**
 * Forms of table names: as the instance gives them, or lower-cased as its API takes them in
 * queries.
 */
public final class NameUtils {
    private NameUtils() {
    }

    /** The name trimmed; lower-cased unless keepCase. */
    public static String formatName(String name, boolean keepCase) {
        if (name == null) {
            return null;
        }
        // toLowerCase uses the default locale. A null name comes back as null.
        return keepCase ? name.trim() : name.trim().toLowerCase();
    }
}
