/*
 * Reads and writes typed values in the app's private preferences file "bb_sp", fetched again on
 * each call.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * The app's key-value settings.
 */
public class SpUtil {

    private static SharedPreferences sp() {
        return App.get().getSharedPreferences("bb_sp", Context.MODE_PRIVATE);
    }

    /**
     * def is returned when the key is missing.
     */
    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // apply saves in memory at once and writes the file in the background, so a read right
        // after sees the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
