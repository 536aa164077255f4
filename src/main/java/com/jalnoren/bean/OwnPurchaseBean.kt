package com.jalnoren.bean

/**
 * 已拥有的购买
 */
data class OwnPurchaseBean(val productId: String, val purchaseToken: String, val isSubscription: Boolean)
