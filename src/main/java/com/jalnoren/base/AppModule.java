package com.jalnoren.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * A module of the app, registered with AppModuleManager, which hands it the app's hooks.
 *
 * @param <T> the interface the module serves
 */
public abstract class AppModule<T> {

    protected final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public abstract String getModuleName();

    protected abstract T getModuleImpl();

    public abstract String desc();

    /** What AppModuleManager.getModule hands out. */
    public final T getImpl() {
        return getModuleImpl();
    }

    public void initSDK() {
    }

    public void afterSDKInit() {
    }

    public void onHomePageCreate() {
    }

    public void onHomePageCreate(Activity activity, Bundle savedInstanceState) {
        onHomePageCreate();
    }

    public void onHomePageResume() {
    }

    public void onAppBackground() {
    }

    public void onAppForeground() {
    }
}
