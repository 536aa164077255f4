/*
 * A thin layer over the billing service. It registers products by type and maps product details
 * and owned purchases to the app's beans. It also runs a purchase that refreshes the stored flags
 * once it completes.
 */
package com.jalnoren.plugin.googleplaypurchases.manager

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.standin.billing.BillingService
import rx.Observable
import rx.Observer
import rx.schedulers.Schedulers

/**
 * 内购接口：商品注册、详情、购买和已拥有的购买
 */
object PurchaseApiManager {
    /** 订阅商品，其余为一次性商品 */
    private val SUBSCRIPTIONS = setOf("unlock_all")

    fun registerSkus(skus: List<String>) {
        // For example, ["unlock_all", "remove_ads"] gives subs ["unlock_all"] and inApp
        // ["remove_ads"].
        val (subs, inApp) = skus.partition { it in SUBSCRIPTIONS }
        BillingService.registerProducts(inApp, BillingService.INAPP)
        BillingService.registerProducts(subs, BillingService.SUBS)
    }

    fun querySkuDetails(skus: List<String>, observer: Observer<List<SkuDetailBean>>?) {
        // Runs on the caller's thread; with a null observer the query still runs, but nothing is
        // delivered.
        val details = BillingService.queryProductDetails(skus).map { SkuDetailBean(it.id, it.type) }
        observer?.onNext(details)
        observer?.onCompleted()
    }

    /** A completed purchase refreshes the flags; any other end reaches the observer as an error. */
    fun startPurchase(data: PayMethodData, observer: Observer<String>?) {
        if (BillingService.launchPurchase(data.sku) == BillingService.OK) {
            // The flags are refreshed before onNext, so the observer already sees the new state.
            PurchaseStateRefresher.refresh()
            observer?.onNext(data.sku)
            observer?.onCompleted()
        } else {
            observer?.onError(IllegalStateException("Purchase not completed: ${data.sku}"))
        }
    }

    fun queryOwnedPurchases(): MutableList<OwnPurchaseBean> {
        return BillingService.queryPurchases().mapTo(mutableListOf()) {
            OwnPurchaseBean(it.productId, it.token, it.type == BillingService.SUBS)
        }
    }

    fun queryOwnedPurchasesAsync(observer: Observer<MutableList<OwnPurchaseBean>>?) {
        observer ?: return
        // The query runs on an io thread, and with no observeOn the observer is also called on
        // that thread.
        Observable.fromCallable { queryOwnedPurchases() }.subscribeOn(Schedulers.io()).subscribe(observer)
    }
}
