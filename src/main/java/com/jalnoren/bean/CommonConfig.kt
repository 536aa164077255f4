/*
 * Common config read from the config centre under KEY; get() falls back to a new default (false)
 * when nothing usable is stored.
 */
package com.jalnoren.bean

import com.jalnoren.config.ConfigManager

/**
 * 配置中台的通用配置
 */
class CommonConfig {
    /**
     * 插屏关闭后，中转页是否再保留 loading 2 秒
     */
    @JvmField
    var interstitialEnableLoadingEnd: Boolean = false

    companion object {
        const val KEY = "matrix_Common_Config"

        @JvmStatic
        fun get(): CommonConfig {
            return ConfigManager.getInstance().getConfig(KEY, CommonConfig(), CommonConfig::class.java)
        }
    }
}
