/*
 * String keys that name backend configuration entries, as the class comment says. The first six
 * are public static but not final, so any code can reassign their values at runtime. The rest are
 * final and fixed at compile time.
 */
package com.jalnoren.config;

/**
 * Describe: 后台配置常量
 */
public class ConfigConstants {
    /**
     * Non-final: a value assigned at runtime replaces this key for every later reader in the same
     * process.
     */
    public static String QIQI_INTRODUCTION_AUDIO = "matrix_QIQI_Introduction_audio";
    public static String WALL_VIEW_BG = "matrix_GP_9Logo_bg";
    public static String HOME_AUDIO_ALBUM = "matrix_HomeAudioAlbum";
    public static String WelcomeScene_Push_Icon = "matrix_WelcomeScene_Push_Icon";
    public static String PC_QRCode = "matrix_PC_QRCode";
    /**
     * 华为市场的下载链接
     */
    public static String HW_MARKET_DOWNLOAD = "matrix_Hw_Market_Download";
    /**
     * 家长中心活动配置
     */
    public static final String PARENT_CENTER_ACTIVITY = "matrix_GP_PC_activity";
    /**
     * 家长中心联系我们配置
     */
    public static final String PARENT_CENTER_CONTACT = "matrix_GP_PC_contact";
    /**
     * 内购商店公用配置
     */
    public static final String MATRIX_INAPPSHOP_COMMON = "matrix_InAppShop_Common";
    /**
     * 内购商店VipLink配置
     */
    public static final String MATRIX_INAPPSHOP_VIPLINK = "matrix_InAppShop_VipLink";
    /**
     * 购买奖励类型配置
     */
    public static final String PURCHASE_REWARD_TYPE = "matrix_Overseas_Reward_Config";
    /**
     * These two keys are final like their neighbours but carry no descriptive comment.
     */
    public static final String MATRIX_BUS_BOX_URL = "matrix_Bus_Box_Url";
    public static final String MATRIX_HOT_FIX = "matrix_Hot_Fix";
    /**
     * 移除广告-移除广告入口配置
     */
    public static final String REMOVE_AD_ENTRY = "matrix_Remove_Ad_Entry";
    /**
     * 移除广告-奖励移除广告配置
     */
    public static final String REWARD_REMOVE_AD_CONFIG = "matrix_Overseas_Reward_Remove_Ad_Config";
}
