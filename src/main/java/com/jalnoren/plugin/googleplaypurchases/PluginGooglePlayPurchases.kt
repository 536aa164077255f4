/*
 * Registers the Google Play purchases module and serves its interface by passing billing calls to
 * PurchaseApiManager and reading entitlement flags from SpUtil. afterSDKInit registers the product
 * ids, home page creation starts HomePagePurchaseInit, and every home page resume refreshes
 * purchase state. Each flag defaults to false, so until a value is stored, every check reports no
 * purchase.
 */
package com.jalnoren.plugin.googleplaypurchases

import android.content.Context
import com.jalnoren.base.AppModule
import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseApiManager
import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseStateRefresher
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases
import com.jalnoren.utils.SpUtil
import rx.Observer

class PluginGooglePlayPurchases(context: Context?) : AppModule<IGooglePlayPurchases>(context),
    IGooglePlayPurchases {

    override fun getModuleName(): String {
        return AppModuleName.GooglePlayPurchases
    }

    override fun getModuleImpl(): IGooglePlayPurchases {
        // The module returns itself as its implementation, so callers through the plugin interface
        // reach these overrides.
        return this
    }

    override fun getSkuDetails(skuList: List<String>, observer: Observer<List<SkuDetailBean>>?) {
        PurchaseApiManager.querySkuDetails(skuList, observer)
    }

    override fun isNoAd(): Boolean {
        return SpUtil.getBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", false)
    }

    override fun isUnlockAll(): Boolean {
        return SpUtil.getBoolean("plugin_google_purchases_unlock_all", false)
    }

    override fun onHomePageResume() {
        super.onHomePageResume()
        // State is refreshed on every resume, not only on creation, so a purchase made elsewhere
        // shows up when the user returns.
        PurchaseStateRefresher.refresh()
    }

    override fun onHomePageCreate() {
        super.onHomePageCreate()
        HomePagePurchaseInit.start()
    }

    override fun desc(): String {
        return AppModuleName.GooglePlayPurchases
    }

    override fun isSubscribeVip(): Boolean {
        return SpUtil.getBoolean("plugin_google_purchases_subscribe_vip", false)
    }

    override fun pay(data: PayMethodData, observer: Observer<String>?) {
        PurchaseApiManager.startPurchase(data, observer)
    }

    override fun afterSDKInit() {
        super.afterSDKInit()
        // These three product ids are registered only after the superclass setup has run.
        PurchaseApiManager.registerSkus(listOf("remove_ads", "unlock_all", "remove_ads_7days"))
    }

    override fun queryPurchases(): MutableList<OwnPurchaseBean> {
        // This blocks for a result; queryPurchasesAsync returns through the observer instead.
        return PurchaseApiManager.queryOwnedPurchases()
    }

    override fun queryPurchasesAsync(observer: Observer<MutableList<OwnPurchaseBean>>?) {
        PurchaseApiManager.queryOwnedPurchasesAsync(observer)
    }

}
