package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.BAdInfo;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): what a banner reports.
 */
public interface BBannerListener {
    void onLoad(BAdInfo adInfo);

    void onShow(BAdInfo adInfo);

    void onClick(BAdInfo adInfo);

    void onFail(AdError adError);

    void onClose(BAdInfo adInfo);
}
