package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the loaders log, up to its level, as "CATEGORY: message" lines.
 */
public class Logger {
    private final int level;
    private final List<String> entries = new ArrayList<>();

    public Logger(int level) {
        this.level = level;
    }

    public void log(int level, LogCategory category, Object message) {
        // Lower numbers pass more often: Logger(2) keeps levels 0 to 2 and drops 3.
        if (level <= this.level) {
            entries.add(category + ": " + message);
        }
    }

    public List<String> getEntries() {
        return entries;
    }
}
