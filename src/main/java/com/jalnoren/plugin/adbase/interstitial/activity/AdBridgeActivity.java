/*
 * Transparent or loading page that shows an interstitial ad and closes afterwards. toActivity
 * starts it, and an intent flag decides whether a loading layout is built. After a delay, the ad
 * is requested, and a safety timeout lets the user leave if nothing arrives. The close is
 * signalled through onFinish or onResume and handled once by dealFinish. dealFinish either
 * finishes at once or continues loading for two seconds, then may open the remove-ads dialog under
 * config, subscription, daily-limit and orientation rules. All delayed steps are field Runnables
 * posted through HandlerUtil, and finish cancels each of them.
 */
package com.jalnoren.plugin.adbase.interstitial.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.base.ConstTag;
import com.jalnoren.bean.CommonConfig;
import com.jalnoren.bean.RemoveAdEntryConfigBean;
import com.jalnoren.plugin.adbase.interstitial.InterstitialHelp;
import com.jalnoren.plugin.adbase.interstitial.InterstitialPageListener;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.RemoveAdsPao;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.TimeUtil;
import com.jalnoren.widget.loading.BBLoadingLayout;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.utils.HandlerUtil;

/**
 * 插屏广告的中转页面，可选在广告展示前后显示loading，广告关闭后按配置展示移除广告弹窗
 */
public class AdBridgeActivity extends BaseActivity implements InterstitialPageListener {

    private static final long LOADING_DELAY_TIME = 2000;
    private static final String INTENT_KEY_IS_SHOW_LOADING = "is_show_loading";

    /**
     * Kept as fields so finish and dealFinish can pass HandlerUtil.cancel the same instances that
     * were posted.
     */
    private final Runnable delaySafeAction = this::onSafeTimeout;
    private final Runnable hideLoadingRunnable = this::hideLoadingDelayed;
    private final Runnable delayShowAd = this::showAdDelayed;

    private BBLoadingLayout loadingLayout;

    /**
     * Set when the ad is requested and cleared in dealFinish. It makes dealFinish ignore onResume
     * before the ad and handle only the first of onFinish or onResume after it.
     */
    private boolean isAdShowed = false;
    /**
     * Set only by onSafeTimeout; until then, back presses and taps are ignored.
     */
    private boolean isAdError = false;

    private final Runnable delayFinish = this::finishAndShowRemoveAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BBLogUtil.ad("Interstitial loading，2s后展示广告");
        // Drops any pending show of this same runnable before scheduling a new one.
        HandlerUtil.cancel(delayShowAd);
        if (loadingLayout == null) {
            // With no loading layout the ad is requested after 2000 / 20 = 100 ms; with loading,
            // after the full 2000 ms.
            HandlerUtil.postTaskDelay(delayShowAd, LOADING_DELAY_TIME / 20);
        } else {
            loadingLayout.showLoading();
            HandlerUtil.postTaskDelay(delayShowAd, LOADING_DELAY_TIME);
        }
        //移除广告的后台配置
        mInsertAfterDialogConfigBean = RemoveAdEntryConfigBean.Companion.create().getInsertAfterDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the ad screen triggers close handling even if onFinish never arrives; on
        // first start isAdShowed is false, so nothing happens.
        dealFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadingLayout != null) {
            loadingLayout.pauseLoading();
        }
    }

    @Override
    public void finish() {
        // Cancels every pending task so none runs after the page is finishing.
        HandlerUtil.cancel(delayShowAd);
        HandlerUtil.cancel(delaySafeAction);
        HandlerUtil.cancel(delayFinish);
        HandlerUtil.cancel(hideLoadingRunnable);
        super.finish();
    }

    @Override
    protected View initContentView() {
        FrameLayout parentView = new FrameLayout(this);

        Intent intent = getIntent();

        // A missing intent or extra reads as false, giving the transparent page.
        if (intent != null && intent.getBooleanExtra(INTENT_KEY_IS_SHOW_LOADING, false)) {
            loadingLayout = new BBLoadingLayout(this);
            parentView.addView(loadingLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        if (parentView.getChildCount() == 0) {
            View view = new View(this);
            // The page stays invisible but still receives clicks.
            view.setBackgroundColor(Color.TRANSPARENT);
            parentView.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        // Taps anywhere reach onLoadingClick, which closes the page only after the safety timeout.
        parentView.setOnClickListener(this::onLoadingClick);

        return parentView;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until isAdError is set; with loading, that is 4000 ms after creation
        // (2000 ms to request plus 2000 ms timeout).
        if (isAdError) {
            //广告请求有问题
            BBLogUtil.ad("Interstitial loading onBackPressed");
            super.onBackPressed();
        }
    }
    private void onLoadingClick(View view) {
        if (isAdError) {
            //广告请求有问题
            BBLogUtil.ad("Interstitial loading onClick");
            finish();
        }
    }

    private void showAdDelayed() {
        isAdShowed = true;
        InterstitialHelp.INSTANCE.showByBridge(this, this);

        //防止错误的兜底逻辑
        HandlerUtil.postTaskDelay(delaySafeAction, LOADING_DELAY_TIME);
        //不需要尾loading，直接走
        if (!CommonConfig.get().interstitialEnableLoadingEnd) {
            HandlerUtil.postTaskDelay(hideLoadingRunnable, LOADING_DELAY_TIME);
        }
    }

    /**
     * Without a loading layout the page finishes immediately; with one, it stays until the user
     * taps or presses back.
     */
    private void onSafeTimeout() {
        BBLogUtil.ad("Interstitial 触发防止错误逻辑，可以通过点击和返回键关闭loading页面");
        isAdError = true;
        if (loadingLayout == null) {
            finish();
        }
    }

    private void hideLoadingDelayed() {
        // Clears the field before hiding, so dealFinish and onSafeTimeout then treat the page as
        // having no loading layout.
        BBLoadingLayout old = loadingLayout;
        loadingLayout = null;
        if (old != null) {
            old.hideLoading();
        }
    }

    @Override
    public void onFinish() {
        dealFinish();
    }

    private void dealFinish() {
        if (!isAdShowed) {
            return;
        }
        BBLogUtil.ad("Interstitial loading 广告关闭");
        HandlerUtil.cancel(delaySafeAction);
        // Closes now when there is no loading layout or end-loading is disabled. Otherwise it
        // continues loading and finishes 2000 ms later through finishAndShowRemoveAds.
        if (loadingLayout == null || !CommonConfig.get().interstitialEnableLoadingEnd) {
            if (loadingLayout != null) {
                loadingLayout.hideLoading();
            }
            finish();
            //展示移除广告
            dealShowRemoveAds();
        } else {
            loadingLayout.continueLoading();
            HandlerUtil.postTaskDelay(delayFinish, LOADING_DELAY_TIME);
        }
        isAdShowed = false;
    }

    private void finishAndShowRemoveAds() {
        finish();
        //展示移除广告
        dealShowRemoveAds();
    }

    /**
     * Read in onCreate; null makes dealShowRemoveAds return without showing anything.
     */
    private RemoveAdEntryConfigBean.InsertAfterDialog mInsertAfterDialogConfigBean;
    /**
     * 处理移除广告弹窗
     */
    private void dealShowRemoveAds() {
        // Checks run in order: config present, show flag, subscriber type filter, daily limit,
        // landscape orientation. Only when all pass is the dialog shown and the new count stored,
        // so rejected attempts consume nothing.
        removeAdEntryLog("dealShowRemoveAds,开始");
        if (mInsertAfterDialogConfigBean == null) {
            removeAdEntryLog("dealShowRemoveAds, 配置为空");
            return;
        }
        removeAdEntryLog("dealShowRemoveAds, 后台配置："
                + JsonUtil.toJson(mInsertAfterDialogConfigBean));
        if (!mInsertAfterDialogConfigBean.isShow()) {
            removeAdEntryLog("dealShowRemoveAds, 配置不展示");
            return;
        }
        int showType = mInsertAfterDialogConfigBean.getShowType();
        if (GooglePlayPurchasesPao.INSTANCE.isSubscribeVip()) {
            removeAdEntryLog("dealShowRemoveAds, 付费用户");
            // Subscribed users never get the dialog or subscription type.
            if (showType == RemoveAdEntryConfigBean.ShowType.DIALOG || showType == RemoveAdEntryConfigBean.ShowType.SUBSCRIPTION) {
                removeAdEntryLog("dealShowRemoveAds，该类型不展示，showType=" + showType);
                return;
            }
        }
        // -1 is the sentinel from getDisplayLimit meaning today's limit is reached.
        int newCount = getDisplayLimit();
        if (newCount==-1) {
            removeAdEntryLog("dealShowRemoveAds, 展示次数耗尽，不展示");
            return;
        }
        // The dialog is shown only in landscape; in portrait the method returns before the count
        // is stored.
        if (App.get().isScreenVertical) {
            removeAdEntryLog("dealShowRemoveAds, 竖屏，不展示");
            return;
        } else {
            // The count is stored right after this call, so only requested dialogs count towards
            // the daily limit.
            RemoveAdsPao.INSTANCE.showWithConfig(showType, true);
        }
        //更新计数
        SpUtil.putInt("INTERSTITIAL_AFTER_SHOW_REMOVE_ADS_COUNT", newCount);
    }


    /**
     * 展示上限，为-1，则今天不展示（达到每天上限）
     *
     * @return new count，-1 表示配置上限
     */
    private int getDisplayLimit() {
        // On the first call of a new day, the stored count is reset to 0 and the day is marked
        // done.
        boolean checkDoneToday = TimeUtil.checkDoneToday("INTERSTITIAL_AFTER_SHOW_REMOVE_ADS");
        if (!checkDoneToday) {
            //重置计数
            SpUtil.putInt("INTERSTITIAL_AFTER_SHOW_REMOVE_ADS_COUNT", 0);
            TimeUtil.markDoneToday("INTERSTITIAL_AFTER_SHOW_REMOVE_ADS");
        }
        int displaySum = SpUtil.getInt("INTERSTITIAL_AFTER_SHOW_REMOVE_ADS_COUNT", 0);
        // The config is non-null here because dealShowRemoveAds returns earlier when it is null.
        int configLimit = mInsertAfterDialogConfigBean.getShowLimit();
        removeAdEntryLog("已展示次数：" + displaySum);
        // Example: limit 3 and stored count 2 give newCount 3, which is allowed; stored count 3
        // gives 4 > 3 and returns -1. A limit of 0 always returns -1.
        int newCount = displaySum + 1;
        if (newCount > configLimit) {
            return -1;
        }
        return newCount;
    }

    private void removeAdEntryLog(String s) {
        ConstTag.INSTANCE.log(ConstTag.remove_ad_entry, s, "插屏");
    }

    /**
     * @param isShowLoading 是否需要loading
     */
    public static void toActivity(Activity currentActivity, Boolean isShowLoading) {
        // With no activity, the application context is used, which needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        Context context = currentActivity == null ? App.get() : currentActivity;
        Intent intent = new Intent(context, AdBridgeActivity.class);
        // Read back in initContentView with getBooleanExtra, which defaults to false.
        intent.putExtra(INTENT_KEY_IS_SHOW_LOADING, isShowLoading);
        if (currentActivity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            currentActivity.startActivity(intent);
        }
    }
}
