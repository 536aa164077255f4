package com.jalnoren.utils;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.app.App;

public class ActivityUtils {

    /** From the current activity, else from the app in a new task. */
    public static void startActivity(Intent intent) {
        Activity activity = App.get().getCurAct();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        }
    }
}
