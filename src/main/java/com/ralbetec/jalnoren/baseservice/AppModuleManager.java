/*
 * Keeps modules by name in one shared instance and hands out a module's implementation by name.
 * Each app hook is passed to every module in registration order.
 */
package com.ralbetec.jalnoren.baseservice;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.base.AppModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the registered modules by name and hands them the app's hooks.
 */
public class AppModuleManager {

    private static final AppModuleManager INSTANCE = new AppModuleManager();

    /**
     * LinkedHashMap runs the hooks in registration order; registering a name again keeps its first
     * place.
     */
    private final Map<String, AppModule<?>> modules = new LinkedHashMap<>();

    public static AppModuleManager get() {
        return INSTANCE;
    }

    public void register(AppModule<?> module) {
        // A later module with the same name replaces the earlier one.
        modules.put(module.getModuleName(), module);
    }

    /** The module's implementation, or null when no module has that name. */
    public Object getModule(String name) {
        AppModule<?> module = modules.get(name);
        // Callers such as GooglePlayPurchasesPao cast this with as?, so an implementation of the
        // wrong type also reads as null there.
        return module == null ? null : module.getImpl();
    }

    public void initSDK() {
        for (AppModule<?> module : modules.values()) module.initSDK();
    }

    public void afterSDKInit() {
        for (AppModule<?> module : modules.values()) module.afterSDKInit();
    }

    public void onHomePageCreate(Activity activity, Bundle savedInstanceState) {
        for (AppModule<?> module : modules.values()) module.onHomePageCreate(activity, savedInstanceState);
    }

    public void onHomePageResume() {
        for (AppModule<?> module : modules.values()) module.onHomePageResume();
    }

    public void onAppBackground() {
        for (AppModule<?> module : modules.values()) module.onAppBackground();
    }

    public void onAppForeground() {
        for (AppModule<?> module : modules.values()) module.onAppForeground();
    }
}
