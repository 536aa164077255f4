/*
 * Receives the result of the ad placement config request. On success it stores both maps on
 * AdBaseManager and, only in the main process, preloads the banner splash. Failures are ignored.
 */
package com.jalnoren.plugin.adbase

import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.utils.BBLogUtil
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement
import com.ralbetec.jalnoren.ad.strategy.api.BAdConfigsListener
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig
import com.ralbetec.jalnoren.base.BBHelper

/** 获取广告位配置 */
internal class AdPlacementConfigsListener : BAdConfigsListener {

    override fun success(
        bPlacementConfigMap: MutableMap<Int?, BPlacementConfig?>?,
        adPlacementMap: MutableMap<Int?, AdPlacement?>?,
    ) {
        BBLogUtil.ad("getLastAds")
        // Replaces both maps with the new values, nulls included.
        AdBaseManager.adMap = bPlacementConfigMap
        AdBaseManager.adPlacementMap = adPlacementMap
        // Other processes keep the maps but skip preloading.
        if (BBHelper.isMainProcess()) {
            AdManager.bannerSplash.preLoad()
        }
    }

    override fun onFail(adError: AdError?) {

    }

}
