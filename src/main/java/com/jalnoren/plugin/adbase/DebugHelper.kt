/*
 * Writes banner messages to the ad log with a "Banner: " prefix.
 */
package com.jalnoren.plugin.adbase

import com.jalnoren.utils.BBLogUtil

object DebugHelper {
    /** 横幅日志 */
    fun logBa(msg: String) {
        BBLogUtil.ad("Banner: $msg")
    }
}
