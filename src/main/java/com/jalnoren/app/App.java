/*
 * Starts the app and tracks its activities. onCreate stores the instance for App.get(), reads the
 * manifest meta-data into config, and records the device id, storage state and orientation. It
 * then registers the lifecycle tracker and starts, in order, the modules, the plug-ins, the config
 * fetch and the ad config fetch. The tracker keeps the list of live activities and curAct, which
 * other classes read to attach views or find pages. It also counts started activities so it can
 * tell the modules when the app enters the foreground or background.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Size;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.plugin.adbase.AdBaseManager;
import com.jalnoren.plugin.gdtnative.PluginGdtNative;
import com.jalnoren.plugin.googleplaypurchases.PluginGooglePlayPurchases;
import com.jalnoren.plugin.ump.PluginUmp;
import com.jalnoren.utils.PermissionUtils;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: reads the settings, keeps the live activities and starts the modules, the
 * plug-ins, the config centre's entries and the ad base.
 */
public class App extends Application {

    private static App instance;

    /** 设备id (ANDROID_ID) */
    public static String dsn;

    /** 外部存储是否可写 */
    public static boolean writeSDCard;

    /** 设置：manifest 的 meta-data */
    public Bundle config = new Bundle();

    public Activity mainActivity;

    public boolean isScreenVertical;

    public boolean isUnity;

    public String channel;

    /** 游戏画布 */
    public float gameWidth, gameHight, gameLeft, gameTop;

    public final List<BasePlugin> plugins = new ArrayList<>();

    private final List<Activity> activities = new ArrayList<>();

    /**
     * Set on create and on resume. It is null until an activity is created, and again after the
     * current one is destroyed until another is created or resumed.
     */
    private Activity curAct;

    /**
     * Count of activities that are started and not yet stopped. When one page opens another, the
     * new one starts before the old one stops, so the count stays above zero.
     */
    private int startedCount;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that App.get() works for everything started below.
        instance = this;
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Without meta-data, or when the lookup fails, config stays an empty Bundle and
            // channel is null.
            if (metaData != null) {
                config = metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        channel = config.getString("UMENG_CHANNEL");
        dsn = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        writeSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        isScreenVertical = ReflectFrameworkConstUtil.getStaticPropertyB_S(ReflectFrameworkConstUtil.FILEDNAME_SCREEN_PROTRAIT);
        registerActivityLifecycleCallbacks(new Tracker());

        AppModuleManager modules = AppModuleManager.get();
        modules.register(new PluginGooglePlayPurchases(this));
        modules.register(new PluginUmp(this));
        modules.initSDK();
        modules.afterSDKInit();

        plugins.add(new PluginGdtNative());
        for (BasePlugin plugin : plugins) {
            plugin.onCreate();
        }

        ConfigManager.getInstance().init(this);
        AdBaseManager.INSTANCE.init();
    }

    public Activity getCurAct() {
        return curAct;
    }

    /** 按 toString() 查找存活的 activity */
    public Activity getActivityByString(String name) {
        for (Activity activity : activities) {
            // A null name never matches, so null is returned.
            if (activity.toString().equals(name)) {
                return activity;
            }
        }
        return null;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** 结束所有 activity */
    public void exit() {
        // Loops over a copy so that changes to the list during the loop cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** 屏幕尺寸，短边为宽 */
    public static Size getPhoneConf() {
        DisplayMetrics dm = instance.getResources().getDisplayMetrics();
        // Either orientation of a 1080x2340 screen gives Size(1080, 2340). This needs onCreate to
        // have run, since it reads instance.
        return new Size(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels));
    }

    private class Tracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
            curAct = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the step from 0 to 1 reports the foreground, and only the step from 1 to 0
            // below reports the background.
            if (startedCount++ == 0) {
                AppModuleManager.get().onAppForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            curAct = activity;
            PermissionUtils.requestPending(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedCount == 0) {
                AppModuleManager.get().onAppBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            // Destroying an older activity leaves a newer current one in place.
            if (curAct == activity) {
                curAct = null;
            }
            if (mainActivity == activity) {
                mainActivity = null;
            }
        }
    }
}
