package com.jalnoren.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * Asks for one permission at a time through the current activity. A request made before any
 * activity is resumed waits for the first one.
 */
public class PermissionUtils {

    private static String pendingPermission;
    private static int pendingCode;

    public static boolean hasPermission(String permission) {
        return App.get().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String permission, int requestCode) {
        pendingPermission = permission;
        pendingCode = requestCode;
        Activity activity = App.get().getCurAct();
        if (activity != null) {
            requestPending(activity);
        }
    }

    public static void requestPending(Activity activity) {
        if (pendingPermission != null) {
            activity.requestPermissions(new String[]{pendingPermission}, pendingCode);
            pendingPermission = null;
        }
    }
}
