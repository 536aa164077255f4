package com.standin.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics services: keeps every event, its id first and then its fields.
 */
public final class EventRecorder {

    public static final List<List<String>> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private EventRecorder() {
    }

    public static void record(String id, String... fields) {
        List<String> event = new ArrayList<>();
        event.add(id);
        event.addAll(Arrays.asList(fields));
        EVENTS.add(event);
    }
}
