/*
 * Wraps a ZonedDateTime that the add methods and normalize replace in place. Constructors, of and
 * the zone-less parse forms take the JVM's default zone. normalize moves to UTC without changing
 * the instant, so the getters and format then read UTC fields while toTimestamp gives the same
 * result.
 */
package SymeRia;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A date and time with its zone; months count from 1.
 */
public class DateTimeValue {
    private ZonedDateTime time;

    public DateTimeValue() {
        this(ZonedDateTime.now());
    }

    public DateTimeValue(int year, int month, int day) {
        this(year, month, day, 0, 0, 0);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
        // Out-of-range fields, such as month 13, throw java.time's DateTimeException.
        this(ZonedDateTime.of(year, month, day, hour, minute, second, 0, ZoneId.systemDefault()));
    }

    private DateTimeValue(ZonedDateTime time) {
        this.time = time;
    }

    public static DateTimeValue now() {
        return new DateTimeValue();
    }

    public static DateTimeValue of(Timestamp timestamp) {
        return new DateTimeValue(timestamp.toLocalDateTime().atZone(ZoneId.systemDefault()));
    }

    /** Reads ISO 8601 (with or without zone, or a date alone), RFC 2822 and "yyyy-MM-dd HH:mm:ss". */
    public static DateTimeValue parse(String text) throws DataException {
        // Null is read as empty, which every format rejects, ending in SQL state 22007.
        String s = text == null ? "" : text.trim();
        // Zoned forms are tried first, so an explicit offset is kept; the last pattern takes
        // offsets like +0100, with no colon.
        for (DateTimeFormatter f : new DateTimeFormatter[]{DateTimeFormatter.ISO_OFFSET_DATE_TIME, DateTimeFormatter.RFC_1123_DATE_TIME,
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")}) {
            try {
                return new DateTimeValue(OffsetDateTime.parse(s, f).toZonedDateTime());
            } catch (RuntimeException e) {
                // next format
            }
        }
        try {
            // Every space becomes T, so a date and a time joined by a space parse as ISO local
            // time.
            return new DateTimeValue(LocalDateTime.parse(s.replace(' ', 'T')).atZone(ZoneId.systemDefault()));
        } catch (RuntimeException e) {
            try {
                return new DateTimeValue(LocalDate.parse(s).atStartOfDay(ZoneId.systemDefault()));
            } catch (RuntimeException e2) {
                throw new DataException("22007", "Cannot read '" + text + "' as a date.");
            }
        }
    }

    /** The same instant in UTC. */
    public DateTimeValue normalize() {
        time = time.withZoneSameInstant(ZoneOffset.UTC);
        return this;
    }

    public void addMonths(int n) {
        // Months past the end of the target month clamp: day 31 plus one month lands on day 30
        // when the next month has 30 days.
        time = time.plusMonths(n);
    }

    public void addDays(int n) {
        time = time.plusDays(n);
    }

    public void addHours(int n) {
        time = time.plusHours(n);
    }

    public void addSeconds(int n) {
        time = time.plusSeconds(n);
    }

    public int getYear() {
        return time.getYear();
    }

    public int getMonth() {
        return time.getMonthValue();
    }

    public int getDay() {
        return time.getDayOfMonth();
    }

    public String format(String pattern) {
        return time.format(DateTimeFormatter.ofPattern(pattern));
    }

    public Timestamp toTimestamp() {
        return Timestamp.from(time.toInstant());
    }

    @Override
    public String toString() {
        // Timestamp prints in the JVM default zone, so a normalized value still shows local time
        // here.
        return toTimestamp().toString();
    }
}
