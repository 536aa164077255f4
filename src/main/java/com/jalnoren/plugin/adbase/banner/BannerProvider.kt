/*
 * Wraps one SDK banner for a placement. preLoad creates the BBanner on first use and reuses it for
 * later loads until removeBanner destroys it, and show draws the banner into a layout. showView is
 * a flag read by callers: showBanner and reDisplayBannerView set it, and hideBannerView clears it.
 */
package com.jalnoren.plugin.adbase.banner

import android.app.Activity
import android.widget.RelativeLayout
import com.jalnoren.app.App
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.ralbetec.jalnoren.ad.strategy.api.BBanner
import com.ralbetec.jalnoren.ad.strategy.api.BBannerListener

/**
 * 横幅广告位：对广告 SDK 的 BBanner 的封装
 */
class BannerProvider(override val mPlacementId: Int) : BaseHelper.Provider {
    private var banner: BBanner? = null
    private var showView = true
    private var lastShowTime = 0L

    fun preLoad(placementId: String, listener: BBannerListener) {
        // The id string must parse as an Int, otherwise toInt throws NumberFormatException.
        val ad = banner ?: BBanner(App.get(), placementId.toInt()).also { banner = it }
        ad.load(listener)
    }

    /** 请求广告，加载完成后由 listener 展示 */
    fun showBanner(activityName: String?, listener: BBannerListener) {
        showView = true
        preLoad(mPlacementId.toString(), listener)
    }

    fun show(activity: Activity, adLayout: RelativeLayout) {
        banner?.show(adLayout)
    }

    fun reDisplayBannerView(activity: Activity, adLayout: RelativeLayout) {
        showView = true
        show(activity, adLayout)
    }

    fun isShowView(): Boolean {
        return showView
    }

    fun hideBannerView() {
        showView = false
    }

    fun hasAd(): Boolean {
        // False when no banner exists or when it has not finished loading.
        return banner?.isLoaded == true
    }

    fun removeBanner() {
        banner?.destroy()
        banner = null
    }

    /** 记录最近一次展示请求的时间 */
    fun updateTimeValue() {
        lastShowTime = System.currentTimeMillis()
    }
}
