package com.jalnoren.plugin.googleplaypurchases.manager

import com.jalnoren.utils.SpUtil

/**
 * 按已拥有的购买刷新付费状态
 */
object PurchaseStateRefresher {
    fun refresh() {
        val owned = PurchaseApiManager.queryOwnedPurchases()
        // remove_ads and remove_ads_7days remove the ads; any subscription makes a VIP
        SpUtil.putBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", owned.any { it.productId.startsWith("remove_ads") })
        SpUtil.putBoolean("plugin_google_purchases_unlock_all", owned.any { it.productId == "unlock_all" })
        SpUtil.putBoolean("plugin_google_purchases_subscribe_vip", owned.any { it.isSubscription })
    }
}
