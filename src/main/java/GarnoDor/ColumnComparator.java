/*
 * Sorts ColumnInfo objects with a case-insensitive string comparison; the no-argument constructor
 * picks the internalName ordering.
 */
package GarnoDor;

import java.util.Comparator;

/**
 * Orders columns by internal name, or by shown name, ignoring case.
 */
public class ColumnComparator implements Comparator<ColumnInfo> {
    private final boolean byName;

    public ColumnComparator() {
        this(false);
    }

    public ColumnComparator(boolean byName) {
        this.byName = byName;
    }

    @Override
    public int compare(ColumnInfo a, ColumnInfo b) {
        // A null name or internalName compares as the empty string, so a null sorts before any
        // non-empty name, e.g. null before "a".
        return byName ? String.CASE_INSENSITIVE_ORDER.compare(Strings.orDefault(a.name, ""), Strings.orDefault(b.name, ""))
                : String.CASE_INSENSITIVE_ORDER.compare(Strings.orDefault(a.internalName, ""), Strings.orDefault(b.internalName, ""));
    }
}
