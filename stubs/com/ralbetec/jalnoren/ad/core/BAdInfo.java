package com.ralbetec.jalnoren.ad.core;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): the ad an event is about.
 */
public class BAdInfo {
    private final int placementId;

    public BAdInfo(int placementId) {
        this.placementId = placementId;
    }

    public int getPlacementId() {
        return placementId;
    }
}
