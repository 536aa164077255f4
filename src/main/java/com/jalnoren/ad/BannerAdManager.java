/*
 * Places a single banner view on the activity that App reports as current, and records banner
 * events through StatsReporter. Platforms register a callback under a key, and showBanner builds
 * the view from the earliest-registered callback. The view is kept in bannerView until hideBanner
 * or the next showBanner removes it. The value set through setCurrentAd is sent as the value of
 * the show event.
 */
package com.jalnoren.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.analytics.StatsReporter;
import com.jalnoren.app.App;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the banner of the registered ad platforms on the current activity and reports its events.
 */
public class BannerAdManager {

    private static final BannerAdManager INSTANCE = new BannerAdManager();

    /**
     * Insertion order decides which callback showBanner uses; registering an existing key again
     * replaces its callback but keeps its original position.
     */
    private final Map<String, AdCallback> callbacks = new LinkedHashMap<>();
    private String currentAd;
    private View bannerView;

    /** Builds the banner's view. */
    public interface AdCallback {
        View bulldAdView();
    }

    public static BannerAdManager get() {
        return INSTANCE;
    }

    public void register(String key, AdCallback callback) {
        callbacks.put(key, callback);
    }

    public void setCurrentAd(String adName) {
        currentAd = adName;
    }

    /** Puts a banner of the first registered platform on the current activity. */
    public void showBanner(int gravity) {
        Activity activity = App.get().getCurAct();
        if (activity == null || callbacks.isEmpty()) {
            return;
        }
        // Any earlier banner is removed first, so repeated calls leave at most one view attached.
        hideBanner();
        bannerView = callbacks.values().iterator().next().bulldAdView();
        activity.addContentView(bannerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        StatsReporter.get().recordEvent("banner_show", currentAd);
    }

    public void hideBanner() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }

    public void onBannerClicked(String adName) {
        StatsReporter.get().recordEvent("banner_click", adName);
    }

    public void onBannerRequest(String adName) {
        StatsReporter.get().recordEvent("banner_request", adName);
    }

    public void onBannerError(String adName, String error) {
        // Name and error are joined with a colon, so "a" and "timeout" give "a:timeout".
        StatsReporter.get().recordEvent("banner_error", adName + ":" + error);
    }
}
