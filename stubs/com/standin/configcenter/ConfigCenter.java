package com.standin.configcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the config centre (the backend configuration, not rebuilt here): it serves, per
 * key, the entries of the app's data file assets/config_center.json and answers on the main
 * thread. A key it does not hold gives nothing.
 */
public final class ConfigCenter {

    public interface ConfigListener {
        void onConfig(String key, String json);
    }

    /** The served entries as JSON text per key, loaded from the data file on the first request. */
    public static final Map<String, String> ENTRIES = new HashMap<>();

    private ConfigCenter() {
    }

    public static void getConfigs(Context context, String[] keys, ConfigListener listener) {
        if (ENTRIES.isEmpty()) {
            try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_center.json"),
                    StandardCharsets.UTF_8)) {
                JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : file.entrySet()) {
                    ENTRIES.put(entry.getKey(), entry.getValue().toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> answer = new HashMap<>();
        for (String key : keys) {
            if (ENTRIES.containsKey(key)) {
                answer.put(key, ENTRIES.get(key));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Map.Entry<String, String> entry : answer.entrySet()) {
                listener.onConfig(entry.getKey(), entry.getValue());
            }
        });
    }
}
