/*
 * Shows an interstitial over the given page and calls the listener's onFinish when the SDK's show
 * callback runs.
 */
package com.jalnoren.plugin.adbase.interstitial

import android.app.Activity
import com.ralbetec.jalnoren.ad.strategy.api.BInterstitial

/**
 * 插屏广告
 */
object InterstitialHelp {
    /** 在中转页上展示插屏，关闭时回调 onFinish */
    fun showByBridge(activity: Activity, listener: InterstitialPageListener) {
        BInterstitial(activity).show { listener.onFinish() }
    }
}
