package com.jalnoren.utils;

import android.os.SystemClock;

public class ClickUtils {

    private static final long INTERVAL = 500;
    private static long lastClick = -INTERVAL;

    /** True for a click within 500 ms of the last accepted one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
