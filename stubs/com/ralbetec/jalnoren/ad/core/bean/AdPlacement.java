package com.ralbetec.jalnoren.ad.core.bean;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): a placement the service knows.
 */
public class AdPlacement {
    public final int placementId;

    public AdPlacement(int placementId) {
        this.placementId = placementId;
    }
}
