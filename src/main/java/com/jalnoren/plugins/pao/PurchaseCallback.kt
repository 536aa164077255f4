/*
 * Handles a remove-ads purchase result: success only logs the SKU, failure logs and toasts the
 * message, and completion does nothing.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.utils.ToastUtil
import rx.Observer

/**
 * 去广告购买的结果
 */
class PurchaseCallback : Observer<String> {
    override fun onNext(sku: String) {
        RemoveAdsPao.showLog("购买成功：$sku")
    }

    override fun onError(e: Throwable) {
        RemoveAdsPao.showLog("购买失败：${e.message}")
        ToastUtil.toastShort(e.message)
    }

    override fun onCompleted() {
    }
}
