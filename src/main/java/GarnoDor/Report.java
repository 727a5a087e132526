package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * A report that keeps the texts written at or below its level (isEnabled tells whether a level
 * is written), each with its context's name.
 */
public class Report {
    private final int level;
    public final List<String> lines = new ArrayList<>();

    public Report(int level) {
        this.level = level;
    }

    /**
     * Only the level decides: a report of level 2 enables levels 2 and below.
     */
    public boolean isEnabled(int level, ReportContext context) {
        return level <= this.level;
    }

    public void write(int level, ReportContext context, String text) {
        // Keeps every text whatever its level, since isEnabled is the only check; a null context
        // adds no prefix.
        lines.add((context == null ? "" : context.name + ": ") + text);
    }
}
