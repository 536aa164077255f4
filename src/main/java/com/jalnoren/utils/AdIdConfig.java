package com.jalnoren.utils;

import com.jalnoren.app.App;

public class AdIdConfig {

    /** The ad id of that key in the app's settings, or null. */
    public static String getId(String key) {
        return App.get().config.getString(key);
    }
}
