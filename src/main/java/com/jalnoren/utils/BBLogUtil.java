/*
 * Debug logging through android.util.Log; ad messages all use the tag "AD_TAG".
 */
package com.jalnoren.utils;

import android.util.Log;

public class BBLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** 广告日志 */
    public static void ad(String msg) {
        Log.d("AD_TAG", msg);
    }
}
