package com.jalnoren.plugin.adbase.base

import android.app.Activity
import com.jalnoren.plugin.adbase.AdBaseManager

/**
 * 广告帮助类的基类
 */
abstract class BaseHelper<T, P : BaseHelper.Provider>(protected val provider: P) {

    /** 广告位的提供者 */
    interface Provider {
        val mPlacementId: Int
    }

    /** The placement can load only when the ad service sent a config for it. */
    open fun isCanLoad(isRecordEvent: Boolean = false): Boolean {
        if (AdBaseManager.adMap?.get(provider.mPlacementId) == null) {
            log("广告位 ${provider.mPlacementId} 没有配置")
            return false
        }
        return true
    }

    abstract fun log(msg: String)

    open fun onDestroy(activity: Activity?) {
        log("onDestroy $activity")
    }
}
