/*
 * Marks a key as done today by storing the local date as yyyyMMdd in SpUtil under "done_day_" plus
 * the key. checkDoneToday compares that value with today's date, so the stored value stops
 * matching on the next day.
 */
package com.jalnoren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Marks things done for the day.
 */
public class TimeUtil {

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static boolean checkDoneToday(String key) {
        return today().equals(SpUtil.getString("done_day_" + key, ""));
    }

    public static void markDoneToday(String key) {
        SpUtil.putString("done_day_" + key, today());
    }
}
