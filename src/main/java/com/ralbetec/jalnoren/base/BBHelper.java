/*
 * Reports the build's debug flag and whether the current process's name equals the package name,
 * as the main process's does.
 */
package com.ralbetec.jalnoren.base;

import android.app.Application;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.town.BuildConfig;

public class BBHelper {

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isMainProcess() {
        return App.get().getPackageName().equals(Application.getProcessName());
    }
}
