/*
 * Holds the remove-ad entry settings from the config service. create() asks ConfigManager for key
 * REMOVE_AD_ENTRY, passing a fresh default instance and the class used for parsing. The four
 * sections are nullable and each has its own field defaults. ShowType is a source-only marker for
 * the Int show-type fields, with three constants and mapTag to turn one into a readable label.
 */
package com.jalnoren.bean

import com.jalnoren.config.ConfigConstants
import com.jalnoren.config.ConfigManager

/**
 * 去广告入口，配置中台数据返回类
 */
class RemoveAdEntryConfigBean {

    /**
     * Stays null unless the loaded config fills it, so callers must null-check each section.
     */
    var welcomeRight: WelcomeRight? = null

    var bannerRight: BannerRight? = null

    var insertAfterDialog: InsertAfterDialog? = null

    var rewardRemoveAd: RewardRemoveAd? = null

    class WelcomeRight {
        /**
         * The welcome and banner entries default to shown as a dialog, while InsertAfterDialog
         * defaults to hidden.
         */
        var isShow: Boolean = true
        @ShowType
        var showType: Int = ShowType.DIALOG
        var entryImage: String = ""
    }

    class BannerRight {
        var isShow: Boolean = true
        @ShowType
        var showType: Int = ShowType.DIALOG
        var entryImage: String = ""
    }

    class InsertAfterDialog {
        var isShow: Boolean = false
        @ShowType
        var showType: Int = ShowType.DIALOG
        var dialogImage: String = ""

        var showLimit: Int = 0
    }

    class RewardRemoveAd {
        /**
         * 累计观看广告次数
         */
        var cumulativeNum: Int = 2

        /**
         * 去除广告时长
         */
        var exemptTime: Int = 10
    }

    companion object {
        /**
         * The default instance passed here has all four sections null.
         */
        fun create(): RemoveAdEntryConfigBean {
            return ConfigManager.getInstance().getConfig(
                ConfigConstants.REMOVE_AD_ENTRY,
                RemoveAdEntryConfigBean(),
                RemoveAdEntryConfigBean::class.java,
            )
        }
    }

    /**
     * SOURCE retention keeps the annotation only for compile-time checks of Int arguments, so
     * nothing enforces it at runtime.
     */
    @Retention(
        AnnotationRetention.SOURCE
    )
    annotation class ShowType {
        companion object {
            /**
             * 弹窗
             */
            const val DIALOG: Int = 100

            /**
             * 内购页面
             */
            const val SHOP: Int = 200

            /**
             * 订阅页面
             */
            const val SUBSCRIPTION: Int = 300

            /**
             * Example: mapTag(200) returns 内购商城, and any value other than 100, 200 or 300 falls
             * through to 其他.
             */
            fun mapTag(@ShowType showType: Int): String {
                return when (showType) {
                    DIALOG -> "弹窗"
                    SHOP -> "内购商城"
                    SUBSCRIPTION -> "订阅页面"
                    else -> "其他"
                }
            }
        }
    }
}
