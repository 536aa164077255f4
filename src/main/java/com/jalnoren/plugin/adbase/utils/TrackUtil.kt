/*
 * Records the ad scene entry event with the placement id, whether it shows, and the reason, with
 * null sent as "".
 */
package com.jalnoren.plugin.adbase.utils

import com.standin.analytics.EventRecorder

/**
 * 广告埋点
 */
object TrackUtil {
    /** 广告场景入口：是否可展示，及不可展示的原因 */
    fun AppStatEntryAdScene(placementId: Int, isShow: Boolean, reason: String?) {
        EventRecorder.record("AppStatEntryAdScene", placementId.toString(), isShow.toString(), reason ?: "")
    }
}
