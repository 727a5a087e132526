package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * A report that keeps the texts written at or below its level (a(level, context) tells whether
 * a level is written), each with its context's name.
 */
public class job {
    private final int level;
    public final List<String> lines = new ArrayList<>();

    public job(int level) {
        this.level = level;
    }

    public boolean a(int level, iob context) {
        return level <= this.level;
    }

    public void a(int level, iob context, String text) {
        lines.add((context == null ? "" : context.name + ": ") + text);
    }
}
