/*
 * Records an analytics event that carries only its name.
 */
package com.jalnoren.utils;

import com.standin.analytics.EventRecorder;

public class EventLogUtils {

    public static void send(String event) {
        EventRecorder.record(event);
    }
}
