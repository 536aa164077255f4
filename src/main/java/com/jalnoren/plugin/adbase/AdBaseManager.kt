/*
 * Holds the placement configs returned by the ad SDK. init requests them for the banner splash
 * placement, and AdPlacementConfigsListener fills both maps, which stay null until a request
 * succeeds.
 */
package com.jalnoren.plugin.adbase

import com.jalnoren.plugins.ad.AdManager
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement
import com.ralbetec.jalnoren.ad.strategy.api.BAdSdk
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig

/**
 * 广告基础：启动时向广告 SDK 获取广告位配置
 */
object AdBaseManager {
    var adMap: MutableMap<Int?, BPlacementConfig?>? = null
    var adPlacementMap: MutableMap<Int?, AdPlacement?>? = null

    fun init() {
        BAdSdk.getAdConfigs(intArrayOf(AdManager.BANNER_SPLASH_ID), AdPlacementConfigsListener())
    }
}
