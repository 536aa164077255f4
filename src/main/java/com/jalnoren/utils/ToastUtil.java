/*
 * Shows a long or short toast of the text from the application context.
 */
package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

public class ToastUtil {

    public static void showToastLong(String text) {
        Toast.makeText(App.get(), text, Toast.LENGTH_LONG).show();
    }

    public static void toastShort(String text) {
        Toast.makeText(App.get(), text, Toast.LENGTH_SHORT).show();
    }
}
