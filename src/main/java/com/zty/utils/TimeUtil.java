package com.zty.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Call times as "yyyy-MM-dd HH:mm:ss" (they sort as text) and call lengths as "mm:ss". */
public class TimeUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
    }

    /** The time from start to end as "mm:ss" (minutes grow past 59); "00:00" when either is unreadable. */
    public static String getDurationTime(String start, String end) {
        long seconds = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.getDefault());
            seconds = Math.max(0, (format.parse(end).getTime() - format.parse(start).getTime()) / 1000);
        } catch (ParseException | NullPointerException e) {
            seconds = 0;
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
