/*
 * Calls a Google Play purchases module offers. getSkuDetails, pay and queryPurchasesAsync report
 * through an RxJava observer that may be null, while queryPurchases returns its list directly.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import rx.Observer

/**
 * Google Play 内购模块
 */
interface IGooglePlayPurchases {
    fun getSkuDetails(skuList: List<String>, observer: Observer<List<SkuDetailBean>>?)

    fun isNoAd(): Boolean

    fun isUnlockAll(): Boolean

    fun isSubscribeVip(): Boolean

    fun pay(data: PayMethodData, observer: Observer<String>?)

    fun queryPurchases(): MutableList<OwnPurchaseBean>

    fun queryPurchasesAsync(observer: Observer<MutableList<OwnPurchaseBean>>?)
}
