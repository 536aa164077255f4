/*
 * Calls of an optional remove-ads module, which the app may lack.
 */
package com.jalnoren.plugins.interfaces

/**
 * 去广告模块（可选插件）
 */
interface IRemoveAdsView {
    fun init()

    fun destroy()

    fun isCanRemoveAds(): Boolean

    fun show()
}
