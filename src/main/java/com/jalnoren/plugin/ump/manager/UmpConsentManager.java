package com.jalnoren.plugin.ump.manager;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.plugin.ump.ui.BaseUmpVerifyActivity;
import com.jalnoren.plugin.ump.util.UmpSupportUtil;
import com.standin.consent.ConsentService;

/**
 * The consent flow: the forms are shown only after the age check has passed.
 */
public class UmpConsentManager {

    private static final UmpConsentManager INSTANCE = new UmpConsentManager();

    /** 看到同意表单需要满的年龄 */
    private static final int VERIFY_AGE = 16;

    private boolean verifying;
    private boolean formShowing;
    private Activity launchActivity;

    public static UmpConsentManager getInstance() {
        return INSTANCE;
    }

    public void loadConsent() {
        ConsentService.requestInfoUpdate(UmpSupportUtil.isSupported());
    }

    public void requestConsentUpdate() {
        loadConsent();
    }

    public boolean canShowForm() {
        return ConsentService.getStatus() == ConsentService.REQUIRED;
    }

    /** 同意表单：先过年龄选择页 */
    public void showForm() {
        BaseUmpVerifyActivity.startVerifyActivity(VERIFY_AGE, true, false);
    }

    /** 隐私设置表单：先过年龄输入页，可关闭 */
    public void showPrivacyForm() {
        BaseUmpVerifyActivity.startVerifyActivity(VERIFY_AGE, false, true);
    }

    public boolean isPrivacyButtonEnabled() {
        return ConsentService.isPrivacyOptionsRequired();
    }

    /** While an age page or a form is up, the app's own sound (SoundUtil) stays paused. */
    public boolean shouldPauseSound() {
        return verifying || formShowing;
    }

    /** Remembers the page the form will be shown over. */
    public void prepareLaunch() {
        launchActivity = App.get().getCurAct();
    }

    public void setVerifying(boolean verifying) {
        this.verifying = verifying;
    }

    /** The age check passed: the form comes up over the page that asked for it. */
    public void onAgeVerified() {
        formShowing = true;
        ConsentService.showForm(launchActivity, () -> formShowing = false);
    }
}
