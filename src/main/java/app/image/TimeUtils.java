/*
 * Gives the current time as whole epoch seconds and formats such seconds as text with
 * SimpleDateFormat.
 */
package app.image;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * The current time in seconds since the epoch, as the API's time field takes it.
     */
    public static String getTimestamp() {
        // Integer division drops the milliseconds: 12999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Formats a time given in seconds since the epoch; an empty pattern gives
     * "yyyy-MM-dd HH:mm:ss". A missing value or one that is not a number gives "".
     */
    public static String toDateString(String seconds, String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        try {
            // A new formatter on each call shares no state between threads. Null seconds,
            // non-numeric text or a bad pattern all throw runtime exceptions, which are caught
            // below.
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
