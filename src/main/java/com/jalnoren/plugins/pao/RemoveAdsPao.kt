/*
 * Facade for paid ad removal: each call resolves the "RemoveAds" module through impl and forwards
 * to it when one exists. Without that module, show() buys the "remove_ads" product directly
 * through Google Play, and showWithConfig routes by show type to the shop plugin or to show().
 */
package com.jalnoren.plugins.pao

import com.jalnoren.app.App
import com.jalnoren.base.ConstTag
import com.jalnoren.bean.RemoveAdEntryConfigBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.interfaces.IRemoveAdsView
import com.jalnoren.plugins.interfaces.IShop
import com.ralbetec.jalnoren.baseservice.AppModuleManager

/**
 * Describe：付费去广告门面类
 */
object RemoveAdsPao {
    private var mRemoveAdsView: IRemoveAdsView? = null

    /**
     * Nothing in this object assigns mRemoveAdsView, so every access looks the module up again; a
     * module that does not implement IRemoveAdsView gives null.
     */
    private val impl: IRemoveAdsView?
        get() {
            if (null == mRemoveAdsView) {
                val module = AppModuleManager.get().getModule("RemoveAds")
                if (module is IRemoveAdsView) {
                    return module
                }
            }
            return mRemoveAdsView
        }

    fun destroy() {
        impl?.destroy()
    }

    fun init() {
        impl?.init()
    }

    fun isCanRemoveAds(): Boolean {
        // With no module, ads are reported as not removable.
        return impl?.isCanRemoveAds() ?: false
    }

    fun show() {
        if (null != impl) {
            impl?.show()
        } else {
            // No remove-ads module: fall back to a direct Google Play purchase
            val purchasingData = PayMethodData.createPurchasingData("remove_ads")
            GooglePlayPurchasesPao.pay(purchasingData, PurchaseCallback())
        }
    }

    fun showLog(msg: String) {
        ConstTag.log(ConstTag.remove_ad_entry, msg)
    }

    /**
     * 根据配置，展示去广告弹窗
     *
     * @param showType            需要加载的展示类型，具体参照 RemoveAdEntryConfigBean.ShowType
     * @param isShowBridgeDialog  是否显示中间页
     */
    fun showWithConfig(showType: Int, isShowBridgeDialog: Boolean) {
        showLog("展示，ShowType=" + RemoveAdEntryConfigBean.ShowType.mapTag(showType) + ", isShowBridgeDialog = " + isShowBridgeDialog)
        when (showType) {
            RemoveAdEntryConfigBean.ShowType.SHOP -> {
                // Opens the shop on the current activity only when a shop plugin is present;
                // otherwise it falls back to show().
                if (ShopPao.hasShop()) {
                    ShopPao.openShop(App.get().curAct, IShop.ShopInfoBean())
                } else {
                    showLog("商城插件，不存在")
                    show()
                }
            }

            // The subscription type always falls back to show().
            RemoveAdEntryConfigBean.ShowType.SUBSCRIPTION -> {
                showLog("订阅插件，不存在")
                show()
            }

            else -> {
                // Any unrecognised show type also ends in show().
                show()
            }
        }
    }
}
