/*
 * When the home page is created, refreshes the stored purchase flags from the purchases the user
 * owns.
 */
package com.jalnoren.plugin.googleplaypurchases

import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseStateRefresher

/**
 * 首页创建时的内购初始化
 */
object HomePagePurchaseInit {
    fun start() {
        PurchaseStateRefresher.refresh()
    }
}
