/*
 * Reports the open-screen ad's request, error and show as StatsReporter events, each under its own
 * event name with the ad name as value.
 */
package com.jalnoren.ad;

import com.jalnoren.analytics.StatsReporter;

/**
 * Reports the open-screen ad's events.
 */
public class OpenScreenAdManager {

    private static final OpenScreenAdManager INSTANCE = new OpenScreenAdManager();

    public static OpenScreenAdManager get() {
        return INSTANCE;
    }

    public void onRequest(String adName) {
        StatsReporter.get().recordEvent("open_screen_request", adName);
    }

    /**
     * The value joins name and error with a colon.
     */
    public void onError(String adName, String error) {
        StatsReporter.get().recordEvent("open_screen_error", adName + ":" + error);
    }

    public void onShow(String adName) {
        StatsReporter.get().recordEvent("open_screen_show", adName);
    }
}
