/*
 * Reads the "OPEN_SCREEN" switch from the app config, false when the key is missing.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

public class AdUtils {

    public static boolean isOpenScreenEnabled() {
        return App.get().config.getBoolean("OPEN_SCREEN", false);
    }
}
