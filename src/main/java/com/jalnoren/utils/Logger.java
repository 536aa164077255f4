/*
 * Debug logging through android.util.Log, under "Logger" or a given tag.
 */
package com.jalnoren.utils;

import android.util.Log;

public class Logger {

    public static void print(String msg) {
        Log.d("Logger", msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
