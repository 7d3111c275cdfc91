/*
 * Formats the current date and date-time and measures the time between two timestamps. Each call
 * builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.cymenia.cloudparking.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{
    public static String getCurDate()
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getCurDateTime()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Time from "from" to "to" as "HH:mm" (hours may pass 24); "00:00" once "to" is not later.
     */
    public static String getDuration(String from, String to)
    {
        // The millisecond difference is cut down to whole minutes. For example, 08:00:00 to
        // 10:05:30 on the same day is 7530000 ms, i.e. 125 minutes, which formats as "02:05".
        long minutes = (parse(to) - parse(from)) / 60000;
        if (minutes <= 0)
        {
            return "00:00";
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static long parse(String time)
    {
        // The pattern with seconds is tried first, then the one without seconds.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns)
        {
            try
            {
                // NullPointerException is caught as well, so a null time falls through to the next
                // pattern and finally to 0.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException | NullPointerException ignored)
            {
            }
        }
        // A string that matches neither pattern counts as 0 ms.
        return 0;
    }
}
