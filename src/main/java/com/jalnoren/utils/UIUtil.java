/*
 * Reads strings, the device's size class and the dsn held in App.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

public class UIUtil {

    public static String getString(int resId) {
        return App.get().getString(resId);
    }

    /** 最小宽度 600dp 及以上为平板 */
    public static boolean isTablet() {
        return App.get().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static String getDsn() {
        // A static field of App, returned as is.
        return App.dsn;
    }
}
