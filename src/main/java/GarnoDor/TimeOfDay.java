package GarnoDor;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * A time of day, read from the time part of the instance's date-time text; shown as HH:mm:ss.
 */
public class TimeOfDay {
    private final LocalTime time;

    private TimeOfDay(LocalTime time) {
        this.time = time;
    }

    /**
     * Only the text after the last space is parsed, and text without a space is parsed whole. A
     * bad time throws DateTimeParseException.
     */
    public static TimeOfDay parse(String text) {
        String trimmed = text.trim();
        return new TimeOfDay(LocalTime.parse(trimmed.substring(trimmed.lastIndexOf(' ') + 1)));
    }

    @Override
    public String toString() {
        return time.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }
}
