/*
 * Records the consent check's analytics events under one event name, either as "show" or as "fail"
 * with a reason.
 */
package com.jalnoren.plugin.ump.manager;

import com.standin.analytics.EventRecorder;

public class UmpVerifyLogger {

    private static final String EVENT = "ump_verify";

    public static void logShow() {
        EventRecorder.record(EVENT, "show");
    }

    public static void logFail(String reason) {
        EventRecorder.record(EVENT, "fail", reason);
    }
}
