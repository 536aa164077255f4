package com.ralbetec.jalnoren.ad.strategy.api;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): the configuration of a placement.
 */
public class BPlacementConfig {
    public final int placementId;

    public BPlacementConfig(int placementId) {
        this.placementId = placementId;
    }
}
