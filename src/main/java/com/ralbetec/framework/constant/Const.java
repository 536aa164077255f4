package com.ralbetec.framework.constant;

/**
 * The game framework's switches, read by field name through ReflectFrameworkConstUtil.
 */
public class Const {
    /** 是否是TV游戏 */
    public static boolean TV = false;
    /** 竖屏游戏 */
    public static boolean SCREEN_PROTRAIT = false;
    /** 全屏游戏 */
    public static boolean FULL_SCREEN = false;
}
