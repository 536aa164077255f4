/*
 * Callback that InterstitialHelp runs when the interstitial ends.
 */
package com.jalnoren.plugin.adbase.interstitial

/**
 * 插屏广告关闭的回调
 */
interface InterstitialPageListener {
    fun onFinish()
}
