/*
 * Forwards purchase calls to the Google Play module in AppModuleManager, looking it up again on
 * each read of plugin.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases
import com.ralbetec.jalnoren.baseservice.AppModuleManager
import rx.Observer

/**
 * Google Play 内购门面类
 */
object GooglePlayPurchasesPao {
    /** The registered module, or null when the app has none. */
    val plugin: IGooglePlayPurchases?
        get() = AppModuleManager.get().getModule(AppModuleName.GooglePlayPurchases) as? IGooglePlayPurchases

    fun isSubscribeVip(): Boolean {
        // false when no module is registered.
        return plugin?.isSubscribeVip() ?: false
    }

    fun pay(data: PayMethodData, observer: Observer<String>?) {
        // Read once so the null check and the call use the same lookup. Without a module, the
        // observer gets an error instead.
        val impl = plugin
        if (impl == null) {
            observer?.onError(IllegalStateException("No purchases module"))
        } else {
            impl.pay(data, observer)
        }
    }
}
