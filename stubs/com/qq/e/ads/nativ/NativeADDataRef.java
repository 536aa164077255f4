package com.qq.e.ads.nativ;

import android.view.View;

/**
 * GDT SDK stand-in (an ad service, not rebuilt here): one native ad; it counts its exposures and
 * clicks.
 */
public class NativeADDataRef {
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final boolean app;
    public int exposures;
    public int clicks;

    public NativeADDataRef(String title, String desc, String iconUrl, boolean app) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.app = app;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAPP() {
        return app;
    }

    public void onExposured(View view) {
        exposures++;
    }

    public void onClicked(View view) {
        clicks++;
    }
}
