/*
 * Removes the banner splash's banner from the live activity whose toString equals the name; when
 * the name is null or nothing matches, null is passed.
 */
package com.jalnoren.plugin.adbase.banner

import com.jalnoren.app.App
import com.jalnoren.plugins.ad.AdManager

/**
 * 横幅管理
 */
object BannerManager {
    /** 移除该 activity 上的横幅 */
    fun removeBanner(activityName: String?) {
        AdManager.bannerSplash.removeBanner(App.get().getActivityByString(activityName))
    }
}
