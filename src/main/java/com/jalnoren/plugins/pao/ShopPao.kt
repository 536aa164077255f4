/*
 * Reaches the module registered as "Shop", looked up anew on each access; openShop does nothing
 * when none is registered.
 */
package com.jalnoren.plugins.pao

import android.app.Activity
import com.jalnoren.plugins.interfaces.IShop
import com.ralbetec.jalnoren.baseservice.AppModuleManager

/**
 * 内购商城门面类
 */
object ShopPao {
    private val shop: IShop?
        get() = AppModuleManager.get().getModule("Shop") as? IShop

    fun hasShop(): Boolean {
        return shop != null
    }

    fun openShop(activity: Activity?, info: IShop.ShopInfoBean) {
        shop?.openShop(activity, info)
    }
}
