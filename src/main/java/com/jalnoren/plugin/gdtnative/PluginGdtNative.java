/*
 * Serves banner and open-screen ads from the NativeAD SDK to the host's BannerAdManager and
 * OpenScreenAdManager. onCreate registers the plugin as banner source "13". If the network is up,
 * it starts the banner load and, when enabled, the open-screen load. Each load asks for
 * READ_PHONE_STATE first, then WRITE_EXTERNAL_STORAGE, and requests ads only once both are held.
 * Loaded ads are stored in the public static fields bannerItem and openScreenItem, which other
 * classes can reach. bulldAdView cycles through the loaded banner list, and the plugin itself is
 * the listener for open-screen results.
 */
package com.jalnoren.plugin.gdtnative;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.ad.BannerAdManager;
import com.jalnoren.ad.OpenScreenAdManager;
import com.jalnoren.analytics.StatsReporter;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.core.interfaces.BannerAdProvider;
import com.jalnoren.core.interfaces.OpenScreenAdProvider;
import com.jalnoren.plugin.gdtnative.activity.GdtComfirmActivity;
import com.jalnoren.plugin.gdtnative.activity.GdtOpenScreenActivity;
import com.jalnoren.utils.ActivityUtils;
import com.jalnoren.utils.AdIdConfig;
import com.jalnoren.utils.AdUtils;
import com.jalnoren.utils.EventLogUtils;
import com.jalnoren.utils.Logger;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PermissionUtils;
import com.jalnoren.utils.ReflectUtils;
import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class PluginGdtNative extends BasePlugin implements BannerAdManager.AdCallback, BannerAdProvider, OpenScreenAdProvider, NativeAD.NativeAdListener {

    /**
     * Set by the open-screen onADLoaded callback and used as the readiness flag by
     * isOpenScreenReady; being static, it is shared by all instances.
     */
    public static NativeADDataRef openScreenItem;
    /**
     * Set to the first item when a banner batch loads and reassigned by bulldAdView on each build.
     */
    public static NativeADDataRef bannerItem;

    /**
     * These labels identify this plugin's ads in manager callbacks and stat events.
     */
    public static final String START_UP_STR = "广点通开屏";
    public static final String BANNER_STR = "广点通banner";
    private static final String ERROR_STAT_KEY = "6d241205ac024e3680b4c234c912b05a";

    private NativeAD openScreenAd;
    private NativeAD bannerAd;
    private List<NativeADDataRef> bannerList;
    /**
     * Index of the next banner to build; bulldAdView wraps it to 0 once it reaches the list size.
     */
    private int bannerIndex = 0;

    @Override
    public void onCreate() {
        // Registration happens before and apart from the network check, so the provider is
        // registered even when no load starts here.
        BannerAdManager.get().register("13", this);
        if (NetUtil.isNetActive()) {
            loadBanner();
            if (AdUtils.isOpenScreenEnabled()) {
                loadOpenScreen();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 8453 and 8461 are the request codes used by loadBanner and loadOpenScreen. On a grant,
        // the loads of onCreate run again, and they ask for the next missing permission if any.
        if (requestCode == 8453) {
            // Each branch reloads only if the permission just asked for is now held; a denial
            // starts no load from here.
            if (PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                loadBanner();
                if (AdUtils.isOpenScreenEnabled()) {
                    loadOpenScreen();
                }
            }
        } else if (requestCode == 8461) {
            if (PermissionUtils.hasPermission("android.permission.READ_PHONE_STATE")) {
                loadBanner();
                if (AdUtils.isOpenScreenEnabled()) {
                    loadOpenScreen();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 8405, a non-Unity host gets an event log, while a Unity host gets a
        // message to NativePluginEventHandler.OnCloseAdvideo through reflection, so no
        // compile-time link to the Unity classes is needed. Any exception is printed and dropped.
        if (requestCode == 8405) {
            try {
                if (!App.get().isUnity) {
                    EventLogUtils.send("CLS_NAD_IMG");
                } else {
                    ReflectUtils.invokeStaticMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{
                            "NativePluginEventHandler", "OnCloseAdvideo", "close"});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasBannerItems() {
        return bannerList != null && bannerList.size() > 0;
    }

    @Override
    public boolean isOpenScreenReady() {
        // Ready once any open-screen item has loaded into openScreenItem.
        return openScreenItem != null;
    }

    @Override
    public boolean addBanner(int gravity) {
        // Reports false, without touching the manager, until the banner listener has stored a
        // non-empty list.
        if (hasBannerItems()) {
            BannerAdManager.get().setCurrentAd(BANNER_STR);
            BannerAdManager.get().showBanner(gravity);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void removeBanner() {
        BannerAdManager.get().hideBanner();
    }

    @Override
    public View bulldAdView() {
        // Round-robin: with 5 loaded items, successive calls use indices 0 to 4; the index then
        // reaches 5 and wraps back to 0. A non-empty bannerList is required, which addBanner
        // checks before it shows the banner.
        if (bannerIndex >= bannerList.size()) {
            bannerIndex = 0;
        }
        bannerItem = bannerList.get(bannerIndex);
        bannerIndex++;

        // The view is inflated from the application context with no parent, so the code that
        // attaches it supplies the layout params.
        View view = View.inflate(App.get(), R.layout.layout_gdt_banner, null);
        AppCompatImageView imageView = view.findViewById(R.id.iv_icon);
        AppCompatImageView closeView = view.findViewById(R.id.iv_close);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView contentView = view.findViewById(R.id.tv_des);

        Glide.with(App.get())
                .load(bannerItem.getIconUrl())
                .into(imageView);
        titleView.setText(bannerItem.getTitle());
        contentView.setText(bannerItem.getDesc());

        // 关闭按钮
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button records a flagged stat event with the banner label before it
                // hides the banner.
                StatsReporter.get().recordEventWithFlag("74B9C3F10C532940045764D6B07142CA", BANNER_STR, true);
                removeBanner();
            }
        });

        // Exposure is reported as soon as the view is built, not when it is attached to the
        // screen.
        bannerItem.onExposured(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerAdManager.get().onBannerClicked(BANNER_STR);
                // App ads go through the confirm activity, with type 1; all other ads report the
                // click to the SDK directly.
                if (bannerItem.isAPP()) {
                    showConfirm(App.get().getCurAct(), 1);
                } else {
                    bannerItem.onClicked(v);
                }
            }
        });

        return view;
    }

    /**
     * The activity argument serves only as the intent's context; the ad type travels in the
     * AD_TYPE extra, and ActivityUtils starts the intent.
     */
    public static void showConfirm(Activity activity, int type) {
        Intent intent = new Intent(activity, GdtComfirmActivity.class);
        intent.putExtra("AD_TYPE", type);
        ActivityUtils.startActivity(intent);
    }

    private void loadBanner() {
        // Permissions are requested one at a time, phone state first; each grant comes back
        // through onRequestPermissionsResult, which calls this method again.
        if (!PermissionUtils.hasPermission("android.permission.READ_PHONE_STATE")) {
            PermissionUtils.requestPermission("android.permission.READ_PHONE_STATE", 8461);
        } else if (!PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionUtils.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 8453);
        } else {
            // The NativeAD object is built only once; later permitted calls reuse it and only call
            // loadAD again.
            if (bannerAd == null) {
                String appId = getAppPlacementId();
                String positionId = getBannerPlacementId();
                // A missing app id or placement id returns quietly and leaves bannerAd null, so
                // the next call tries to build it again.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(positionId)) {
                    return;
                }
                BannerAdManager.get().onBannerRequest(BANNER_STR);
                bannerAd = new NativeAD(App.get(), appId, positionId, new NativeAD.NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeADDataRef> list) {
                        Logger.print("banner onADLoaded");
                        // A null or empty result keeps the previous list and item.
                        if (list != null && list.size() > 0) {
                            bannerList = list;
                            bannerItem = list.get(0);
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.print("banner onNoAD");
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                    }

                    @Override
                    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                        Logger.print("banner onADError");
                        BannerAdManager.get().onBannerError(BANNER_STR, adError.toString());
                    }
                });
            }
            // Runs on every permitted call, whether bannerAd was just built or already existed;
            // the banner asks for 5 and the open screen for 1.
            bannerAd.loadAD(5);
        }
    }

    private void loadOpenScreen() {
        if (!PermissionUtils.hasPermission("android.permission.READ_PHONE_STATE")) {
            PermissionUtils.requestPermission("android.permission.READ_PHONE_STATE", 8461);
        } else if (!PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionUtils.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 8453);
        } else {
            if (openScreenAd == null) {
                String appId = getAppPlacementId();
                String positionId = getOpenScreenPlacementId();
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(positionId)) {
                    return;
                }
                // The open-screen ad uses this plugin as its listener, so the class-level
                // onADLoaded, onNoAD and onADError handle only open-screen results.
                openScreenAd = new NativeAD(App.get(), appId, positionId, this);

                // onRequest is reported only when the NativeAD is first created, while the banner
                // path reports its request just before creating it.
                OpenScreenAdManager.get().onRequest(START_UP_STR);
            }
            openScreenAd.loadAD(1);
        }
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> adList) {
        Logger.print("onADLoaded");
        // Only the first item is kept. Unlike the banner listener, this code reads adList without
        // a null check, so adList must be non-null.
        if (adList.size() > 0) {
            openScreenItem = adList.get(0);
            Logger.log("--bb-- com.ralbetec.jalnoren", "onADLoaded success!!");
            StatsReporter.get().recordEvent("13f69204d044465b865ab89810b16d24", "gdt");
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.print("onNoAD");
        // Each listed code is logged by name and counted under one stat key with a "gdt_" label;
        // any other code is ignored. Example: code 501 logs NO_FILL_ERROR and records
        // gdt_NO_FILL_ERROR.
        switch (adError.getErrorCode()) {
            case 405:
                Logger.log("--bb-- com.ralbetec.jalnoren", "RESOURCE_LOAD_FAIL_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_RESOURCE_LOAD_FAIL_ERROR");
                break;

            case 406:
                Logger.log("--bb-- com.ralbetec.jalnoren", "IMG_LOAD_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_IMG_LOAD_ERROR");
                break;

            case 602:
                Logger.log("--bb-- com.ralbetec.jalnoren", "ANDROID_PERMMISON_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_ANDROID_PERMMISON_ERROR");
                break;

            case 601:
                Logger.log("--bb-- com.ralbetec.jalnoren", "NETWORK_TYPE_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_NETWORK_TYPE_ERROR");
                break;

            case 403:
                Logger.log("--bb-- com.ralbetec.jalnoren", "HTTP_STATUS_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_HTTP_STATUS_ERROR");
                break;

            case 501:
                Logger.log("--bb-- com.ralbetec.jalnoren", "NO_FILL_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_NO_FILL_ERROR");
                break;

            case 600:
                Logger.log("--bb-- com.ralbetec.jalnoren", "CONTAINER_INVISIBLE_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_CONTAINER_INVISIBLE_ERROR");
                break;

            case 404:
                Logger.log("--bb-- com.ralbetec.jalnoren", "TIME_OUT_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_TIME_OUT_ERROR");
                break;

            case 500:
                Logger.log("--bb-- com.ralbetec.jalnoren", "PLACEMENT_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_PLACEMENT_ERROR");
                break;

            case 606:
                Logger.log("--bb-- com.ralbetec.jalnoren", "CONTAINER_HEIGHT_ERROR");
                StatsReporter.get().recordEvent(ERROR_STAT_KEY, "gdt_CONTAINER_HEIGHT_ERROR");
                break;

            default:
                break;
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

    }

    /**
     * Errors are forwarded to the open-screen manager only from here; onNoAD only logs and records
     * stats.
     */
    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        OpenScreenAdManager.get().onError(START_UP_STR, adError.toString());
    }

    @Override
    public void showOpenScreen() {
        // Nothing happens until an item has loaded; the manager is told about the show before the
        // activity is started.
        if (isOpenScreenReady()) {
            OpenScreenAdManager.get().onShow(START_UP_STR);
            Intent intent = new Intent(App.get(), GdtOpenScreenActivity.class);
            ActivityUtils.startActivity(intent);
        }
    }

    /**
     * Ids come from AdIdConfig. Both ad kinds share the app id under A1, while A3_1 and A3_2
     * select the open-screen and banner placements.
     */
    private String getAppPlacementId() {
        return AdIdConfig.getId("A1");
    }

    private String getOpenScreenPlacementId() {
        return AdIdConfig.getId("A3_1");
    }

    private String getBannerPlacementId() {
        return AdIdConfig.getId("A3_2");
    }

}
