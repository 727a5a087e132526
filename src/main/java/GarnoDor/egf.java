package GarnoDor;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * A date-time as the instance writes one (yyyy-MM-dd HH:mm:ss), in UTC or the local time zone.
 */
public class egf {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ChronoUnit[] UNITS = { ChronoUnit.DAYS, ChronoUnit.HOURS, ChronoUnit.MINUTES, ChronoUnit.SECONDS, ChronoUnit.MILLIS };

    private final java.time.Instant instant;

    private egf(java.time.Instant instant) {
        this.instant = instant;
    }

    public static egf a(String text, boolean utc) {
        LocalDateTime local = LocalDateTime.parse(text.trim(), FORMAT);
        return new egf(local.atZone(utc ? ZoneOffset.UTC : ZoneId.systemDefault()).toInstant());
    }

    /** The time from other to this one in a unit: 0 days, 1 hours, 2 minutes, 3 seconds, 4 milliseconds. */
    public long a(egf other, int unit) {
        return UNITS[unit].between(other.instant, instant);
    }
}
