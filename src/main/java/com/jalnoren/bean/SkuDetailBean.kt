package com.jalnoren.bean

/**
 * 商品详情，type 为 "inapp" 或 "subs"
 */
data class SkuDetailBean(val productId: String, val type: String)
