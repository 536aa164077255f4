/*
 * Forwards the app's statistics events to EventRecorder through one shared instance that holds no
 * state.
 */
package com.jalnoren.analytics;

import com.standin.analytics.EventRecorder;

/**
 * The app's statistics events.
 */
public class StatsReporter {

    private static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter get() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String value) {
        EventRecorder.record(eventId, value);
    }

    /**
     * The flag reaches EventRecorder as a third value, "true" or "false".
     */
    public void recordEventWithFlag(String eventId, String value, boolean flag) {
        EventRecorder.record(eventId, value, String.valueOf(flag));
    }
}
