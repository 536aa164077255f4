/*
 * Applies the banner rules on top of a BannerProvider. showBanner checks eligibility, remembers
 * the activity by its toString(), creates the BannerView once, and then either re-displays an ad
 * the provider already has or asks the provider for a new one. The shared listener attaches the
 * view when that ad loads. State changes are reported to the game only when the banner's activity
 * is the main activity.
 */
package com.jalnoren.plugin.adbase.banner

import android.app.Activity
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.plugin.adbase.DebugHelper
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.jalnoren.plugin.adbase.utils.TrackUtil
import com.jalnoren.utils.GameCallbackManager
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BBanner
import com.ralbetec.jalnoren.ad.strategy.api.BBannerListener
import com.ralbetec.jalnoren.ad.strategy.api.StatConst
import com.ralbetec.jalnoren.base.proxy.LogUtil

/**
 * Banner 的帮助类，规则在这里写
 */
class BannerHelper(provider: BannerProvider) : BaseHelper<BBanner, BannerProvider>(provider) {

    /**
     * Holds activity.toString(), not the Activity itself. It is used to look the activity up again
     * through App and to compare against mainActivity.
     */
    private var activityName: String? = null
    /**
     * Created lazily on the first showBanner and reused afterwards, including by the listener
     * callbacks.
     */
    private var bannerView: BannerView? = null

    private val bannerListener: BBannerListener =
        object : BBannerListener {
            override fun onLoad(bAdInfo: BAdInfo) {
                // Loads can arrive after the activity is gone or before the view has a layout. In
                // that case the event is only logged and nothing is shown.
                val activity = getActivity()
                val adLayout = bannerView?.adLayout
                if (activity != null && adLayout != null) {
                    bannerView?.addBannerToActivity(activity)
                    // The view is attached before provider.show, so the ad is placed into a layout
                    // that is already in the activity.
                    provider.show(activity, adLayout)
                    if (provider.isShowView()) {
                        bannerView?.showBannerView()
                    }
                } else {
                    log("onLoad activity:${activity != null} layout:${adLayout != null}")
                }
            }

            override fun onShow(adInfo: BAdInfo) {
                bannerView?.checkAdView()
            }

            override fun onClick(adInfo: BAdInfo) {}
            override fun onFail(adError: AdError) {
                bannerView?.checkAdView()
            }

            // Uses the stored activity key, so a close removes the banner tied to the last
            // activity passed to showBanner.
            override fun onClose(adInfo: BAdInfo) {
                BannerManager.removeBanner(activityName)
            }
        }

    /**
     * Returns whatever App resolves for the stored key, including null before any showBanner.
     */
    fun getActivity(): Activity? {
        return App.get().getActivityByString(activityName)
    }

    fun hideBanner() {
        log("hideBanner 移除Banner")
        bannerView?.hideBannerView()
        provider.hideBannerView()
        callBannerStateChange(isShow = false)
    }

    /**
     * Paid users are always refused. The IS_VIP event is recorded only when the caller asks for
     * it, before falling back to the base rules.
     */
    override fun isCanLoad(isRecordEvent: Boolean): Boolean {
        if (BBPayHelper.isPaid()) {
            log("已经付费不展示广告")
            if (isRecordEvent) {
                TrackUtil.AppStatEntryAdScene(
                    provider.mPlacementId,
                    false,
                    StatConst.ShowFailReason.IS_VIP
                )
            }
            return false
        }
        return super.isCanLoad(isRecordEvent)
    }

    override fun log(msg: String) {
        DebugHelper.logBa(msg)
    }

    fun preLoad() {
        log("preLoad")
        // Uses isCanLoad's default argument, so a refused preload records no event unlike
        // showBanner.
        if (!isCanLoad()) {
            log("preLoad 不满足展示条件")
            return
        }
        provider.preLoad(provider.mPlacementId.toString(), bannerListener)
    }

    fun removeBanner(activity: Activity?) {
        log("removeBanner 移除Banner")
        // The view is removed from the activity resolved by the stored name, while the activity
        // argument only goes to onDestroy.
        bannerView?.removeBannerView(getActivity())
        provider.removeBanner()
        onDestroy(activity)
        callBannerStateChange(isShow = false)
    }

    /** 展示 Banner */
    fun showBanner(activity: Activity): Boolean {
        log("showBanner")
        if (!isCanLoad(isRecordEvent = true)) {
            log("showBanner 不满足展示条件")
            return false
        }
        // Set before any use, because the listener and callBannerStateChange both rely on it.
        activityName = activity.toString()
        if (bannerView == null) {
            log("showBanner 创建bannerView")
            bannerView = BannerView().apply {
                initView(provider.mPlacementId, activity)
            }
        }
        // The time value is refreshed before hasAd is checked.
        provider.updateTimeValue()
        // An existing ad is re-attached directly and recorded as a successful entry.
        if (provider.hasAd()) {
            log("showBanner 现有banner生效中，继续展示")
            // 添加bannerView，并展示广告
            bannerView?.addBannerToActivity(activity)
            bannerView?.showBannerView()
            bannerView?.checkAdView() // 检测广告展示成功与否
            val adLayout = bannerView?.adLayout
            if (adLayout != null) {
                provider.reDisplayBannerView(activity, adLayout)
            }
            TrackUtil.AppStatEntryAdScene(provider.mPlacementId, true, null)
        } else {
            // No ad is ready, so NOT_FILLED is recorded and a request starts. Display then happens
            // later in the listener's onLoad.
            TrackUtil.AppStatEntryAdScene(
                provider.mPlacementId,
                false,
                StatConst.ShowFailReason.NOT_FILLED
            )
            provider.showBanner(activityName, bannerListener)
        }
        // Reports shown as soon as display or a load has started, even while the ad is still
        // loading.
        callBannerStateChange(isShow = true)
        return true
    }

    /**
     * banner状态修改
     */
    private fun callBannerStateChange(isShow: Boolean) {
        val activity = App.get().mainActivity
        // Example: a banner opened on a secondary activity sends nothing, because its key differs
        // from mainActivity.toString().
        if (activity == null || !TextUtils.equals(activityName, activity.toString())) return
        // The game receives the string "1" for shown and "0" for hidden under key STATE.
        val state = if (isShow) "1" else "0"
        LogUtil.d("BANNER_SHOW_STATE", state)
        GameCallbackManager.gameCallback("BANNER_SHOW_STATE", "STATE", state)
    }
}
