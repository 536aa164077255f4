/*
 * Holds the product id of one purchase; the factory only wraps the sku.
 */
package com.jalnoren.managers.paymethod

/**
 * 一次购买的数据
 */
class PayMethodData(val sku: String) {
    companion object {
        fun createPurchasingData(sku: String): PayMethodData {
            return PayMethodData(sku)
        }
    }
}
