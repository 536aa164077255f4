/*
 * Plugs Google UMP consent handling into the app's module lifecycle, acting as its own IUmp
 * implementation. initSDK loads consent and registers a startup step that shows the consent form
 * when UmpConsentManager allows it. The background, foreground, privacy-button, consent-update and
 * privacy-form calls each delegate to the same UmpConsentManager singleton. Those entry points
 * first check UmpSupportUtil.isSupported(); when that fails they log and return without touching
 * the manager, and isPrivacySettingsButtonEnabled returns false. onHomePageCreate has no such
 * check.
 */
package com.jalnoren.plugin.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.StartProcessPriority;
import com.jalnoren.plugin.ump.manager.UmpConsentManager;
import com.jalnoren.plugin.ump.manager.UmpHomeInitializer;
import com.jalnoren.plugin.ump.util.UmpSupportUtil;
import com.jalnoren.plugins.interfaces.IUmp;
import com.jalnoren.utils.SoundUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;
import com.ralbetec.jalnoren.baseservice.template.IStartProcess;

/**
 * 通用用户消息平台管理类
 * 用于管理通用用户消息平台
 */
public class PluginUmp extends AppModule<IUmp> implements IUmp {
    public static final String TAG = "UmpManager";


    public PluginUmp(Context context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return "Ump";
    }

    @Override
    protected IUmp getModuleImpl() {
        // Returning this makes the module and its implementation the same object, so IUmp calls
        // land on the overrides below.
        return this;
    }

    @Override
    public String desc() {
        return "谷歌UMP";
    }

    @Override
    public void initSDK() {
        super.initSDK();
        // The support check comes after super.initSDK(), so base initialisation still runs in
        // unsupported regions, but consent loading and the startup step are then skipped entirely.
        if (!UmpSupportUtil.isSupported()) {
            LogUtil.d(TAG, "不支持UMP功能的国家");
            return;
        }
        //初始化UMP
        UmpConsentManager.getInstance().loadConsent();
        //注册启动流程
        StartProcessManager.getInstance().addProcess(new IStartProcess() {
            @Override
            public String getTag() {
                return TAG;
            }

            @Override
            public int getPriority() {
                return StartProcessPriority.GoogleUmp;
            }

            @Override
            public boolean startProcess(Activity activity, Bundle savedInstanceState) {
                // Returns true only after the form has been shown; when the manager reports it
                // can't be shown, the step returns false and does nothing.
                if (UmpConsentManager.getInstance().canShowForm()) {
                    UmpConsentManager.getInstance().showForm();
                    LogUtil.d(TAG, "展示UMP");
                    return true;
                }
                return false;
            }

            @Override
            public void stopProcess() {

            }
        });
    }

    @Override
    public boolean isPrivacySettingsButtonEnabled() {
        if (!UmpSupportUtil.isSupported()) {
            LogUtil.d(TAG, "不支持UMP功能的国家");
            return false;
        }
        return UmpConsentManager.getInstance().isPrivacyButtonEnabled();
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();
        if (!UmpSupportUtil.isSupported()) {
            LogUtil.d(TAG, "不支持UMP功能的国家");
            return;
        }
        // Sound pauses only when the manager asks for it, and the resume in onAppForeground uses
        // the same test, so if shouldPauseSound() changes between the two calls the pause and
        // resume do not pair up.
        if (UmpConsentManager.getInstance().shouldPauseSound()) {
            SoundUtil.get().pause();
        }
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        if (!UmpSupportUtil.isSupported()) {
            LogUtil.d(TAG, "不支持UMP功能的国家");
            return;
        }
        if (UmpConsentManager.getInstance().shouldPauseSound()) {
            SoundUtil.get().onResume();
        }
    }

    @Override
    public void onHomePageCreate(Activity activity, Bundle savedInstanceState) {
        super.onHomePageCreate(activity, savedInstanceState);
        // Runs whether or not UMP is supported, unlike the other entry points.
        UmpHomeInitializer.init();
    }

    @Override
    public void requestConsentInfoUpdate() {
        if (!UmpSupportUtil.isSupported()) {
            LogUtil.d(TAG, "不支持UMP功能的国家");
            return;
        }
        UmpConsentManager.getInstance().requestConsentUpdate();
    }

    @Override
    public void showPrivacyOptionsForm() {
        if (!UmpSupportUtil.isSupported()) {
            LogUtil.d(TAG, "不支持UMP功能的国家");
            return;
        }
        UmpConsentManager.getInstance().showPrivacyForm();
    }

}
