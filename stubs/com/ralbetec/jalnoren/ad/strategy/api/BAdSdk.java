package com.ralbetec.jalnoren.ad.strategy.api;

import android.os.Handler;
import android.os.Looper;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): serves every placement the app asks for and
 * answers on the main thread.
 */
public final class BAdSdk {

    private BAdSdk() {
    }

    public static void getAdConfigs(int[] placementIds, BAdConfigsListener listener) {
        Map<Integer, BPlacementConfig> configs = new HashMap<>();
        Map<Integer, AdPlacement> placements = new HashMap<>();
        for (int id : placementIds) {
            configs.put(id, new BPlacementConfig(id));
            placements.put(id, new AdPlacement(id));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.success(configs, placements));
    }
}
