/*
 * Records analytics events through one shared instance. sendEventWithMap passes channel, place and
 * realTime as "name=value" strings, for example "realTime=true".
 */
package com.jalnoren.umeng;

import com.standin.analytics.EventRecorder;

/**
 * Umeng events with the channel and place fields.
 */
public class UmengAnalytics {

    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEventWithMap(String eventId, String channel, String place, boolean realTime) {
        EventRecorder.record(eventId, "channel=" + channel, "place=" + place, "realTime=" + realTime);
    }
}
