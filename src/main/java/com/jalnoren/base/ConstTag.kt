/*
 * Holds the log tag constants and two debug-only logging helpers. log joins any secondary tags
 * into a bracketed prefix on the message, and showLogTag prints a cheat sheet of filter keywords
 * for each module under the single tag "bb_log".
 */
package com.jalnoren.base

import com.jalnoren.utils.BBLogUtil
import com.ralbetec.jalnoren.base.BBHelper

/**
 * Tag 管理
 */
object ConstTag {
    /**
     * 休息模块的 log tag
     */
    const val REST = "rest_tag"
    /**
     * 配置中台的 log tag
     */
    const val CONFIG_BUSINESS_TAG = "config_business_tag"

    /** 图片规则处理 log tag  */
    const val bb_image_tag = "bb_image_tag"

    /**
     * 去广告入口
     *  */
    const val remove_ad_entry: String = "remove_ad_entry_tag"


    /**
     * Not gated on debug itself; it is only reached through showLogTag, which checks first.
     */
    private fun showLog(tag: String, des: String) {
        BBLogUtil.d("bb_log", "$tag, $des")
    }

    /**
     * Example: log(REST, "start", "a", "b") writes "「a」「b」start" under tag rest_tag; with no
     * secondary tags the message is written unchanged.
     */
    fun log(tag: String, message: String, vararg secondTags: String) {
        if (!BBHelper.isDebug()) return
        var secondTag = ""
        secondTags.forEach {
            secondTag += "「${it}」"
        }
        BBLogUtil.d(tag, "${secondTag}${message}")
    }

    // 输出各模块用于筛选 log 的关键词
    fun showLogTag() {
        // Non-debug builds print nothing.
        if (!BBHelper.isDebug()) return
        showLog("基础工程", "tag~:BBHelper | BBIPC | ForegroundStateManager | AppHelper")
        showLog("首页启动", "startup_flow | EngineManager")
        showLog("路由", "tag~:==route===")
        showLog("埋点", "Sharjah | SharjahEventReport | sharjah | AnalysisManagera")

        // 广告
        showLog("广告", "tag~:JalnoRenAd | AD_TAG")
        showLog("支付", "tag~:JalnoRenPay")
        showLog("休息", REST)
        showLog("游戏层-报错信息", "CrashReport")
        showLog("全局配置", "tag~: | $CONFIG_BUSINESS_TAG")
        showLog("图片", "tag~: | $bb_image_tag")
        showLog("去广告入口", "tag~: | $remove_ad_entry")
    }
}
