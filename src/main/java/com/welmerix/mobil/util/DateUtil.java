package com.welmerix.mobil.util;

import com.welmerix.mobil.util.model.Frequency;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The times and dates the notifications are scheduled and looked up by.
 */
public class DateUtil {

    private static final long HOUR = 60 * 60 * 1000L;

    public static long getTenSecondsAfter() {
        return System.currentTimeMillis() + 10 * 1000L;
    }

    /** Now plus a day divided by the frequency's count. */
    public static long findNextNotificationTime(Frequency frequency) {
        return System.currentTimeMillis() + 24 * HOUR / Integer.parseInt(frequency.getFreq());
    }

    /**
     * Whether the notification that follows the given hour ("HH"), a day divided by the
     * frequency's count later, falls within the default notification hours, 10 to 20, where a
     * sound is welcome.
     */
    public static boolean isAudioAvailable(Frequency frequency, String hour) {
        int nextHour = Integer.parseInt(hour) + 24 / Integer.parseInt(frequency.getFreq());
        return nextHour >= 10 && nextHour < 20;
    }

    /** Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static int findDayOfTheWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static String getSystemHHString() {
        return format("HH");
    }

    public static String getSystemHourString() {
        return format("HH:mm");
    }

    /** Today as the words table dates its words. */
    public static String getSystemDate() {
        return format("yyyy-MM-dd");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
