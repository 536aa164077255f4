package com.jalnoren.utils;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands messages to the game engine.
 */
public class GameCallbackManager {

    /** The engine object that receives the platform's messages. */
    private static final String GAME_OBJECT = "PlatformCallback";

    /** Sends {key: value} to the game's method. */
    public static void gameCallback(String method, String key, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            UnityPlayer.UnitySendMessage(GAME_OBJECT, method, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sends the json to the method of the engine object (the platform's when null). */
    public static void u3dCallback(String obj, String method, String json) {
        UnityPlayer.UnitySendMessage(obj == null ? GAME_OBJECT : obj, method, json);
    }
}
