package GarnoDor;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalUnit;

/**
 * A date-time as the instance writes one (yyyy-MM-dd HH:mm:ss), in UTC or the local time zone.
 */
public class InstanceDateTime {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Instant instant;

    private InstanceDateTime(Instant instant) {
        this.instant = instant;
    }

    public static InstanceDateTime parse(String text, boolean utc) {
        // Any other layout, such as one with a T or with fractions of a second, throws
        // DateTimeParseException.
        LocalDateTime local = LocalDateTime.parse(text.trim(), FORMAT);
        return new InstanceDateTime(local.atZone(utc ? ZoneOffset.UTC : ZoneId.systemDefault()).toInstant());
    }

    /** The time from other to this one in a unit. */
    public long since(InstanceDateTime other, TemporalUnit unit) {
        // Truncates toward zero and is negative when other is later: 10:00 to 11:30 in hours gives
        // 1.
        return unit.between(other.instant, instant);
    }
}
