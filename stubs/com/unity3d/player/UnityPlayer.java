package com.unity3d.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game engine, a host program not rebuilt here: it keeps every message the
 * platform sends it (object, method, message) and whether the game was ended.
 */
public final class UnityPlayer {

    public static final List<List<String>> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    public static boolean quit;

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        RECEIVED.add(Arrays.asList(gameObject, method, message));
    }

    public static void quit() {
        quit = true;
    }
}
