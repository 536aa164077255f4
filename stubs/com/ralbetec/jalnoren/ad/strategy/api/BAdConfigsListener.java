package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.Map;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): receives the placement configurations.
 */
public interface BAdConfigsListener {
    void success(Map<Integer, BPlacementConfig> configs, Map<Integer, AdPlacement> placements);

    void onFail(AdError adError);
}
