/*
 * Calls of an optional shop module; ShopInfoBean has no members.
 */
package com.jalnoren.plugins.interfaces

import android.app.Activity

/**
 * 内购商城模块（可选插件）
 */
interface IShop {
    fun openShop(activity: Activity?, info: ShopInfoBean)

    class ShopInfoBean
}
