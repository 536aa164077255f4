package com.jalnoren.plugin.gdtnative;

/**
 * The plug-in's resources.
 */
public class GdtResources {
    public static class LayoutRes {
        public static final int layout_gdt_banner = R.layout.layout_gdt_banner;
    }

    public static class IdRes {
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_close = R.id.iv_close;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_des = R.id.tv_des;
    }
}
