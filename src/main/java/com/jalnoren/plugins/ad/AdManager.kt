/*
 * Holds the splash banner helper, built once for id 70 on first use.
 */
package com.jalnoren.plugins.ad

import com.jalnoren.plugin.adbase.banner.BannerHelper
import com.jalnoren.plugin.adbase.banner.BannerProvider

/**
 * 各广告位
 */
object AdManager {
    const val BANNER_SPLASH_ID = 70

    val bannerSplash = BannerHelper(BannerProvider(BANNER_SPLASH_ID))
}
