/*
 * Reports a package as installed when PackageManager finds its info; NameNotFoundException means
 * it is not installed.
 */
package com.jalnoren.utils;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;

public class ApkUtil {

    public static boolean isAppInstalled(String packageName) {
        try {
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
