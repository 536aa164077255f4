/*
 * Robolectric tests of AdBridgeActivity, the page that shows an interstitial ad dialog, and of the
 * remove-ads offer that starts a purchase when the ad closes. A page is opened either from
 * MainActivity with a loading view or from the application without one. Timing is driven by idling
 * the main looper up to a given offset from the open time. Purchases are forgotten after each
 * test.
 */
package com.jalnoren.plugin.adbase.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.plugin.adbase.interstitial.activity.AdBridgeActivity;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.widget.loading.BBLoadingLayout;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.town.MainActivity;
import com.standin.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The interstitial bridge page and the remove-ads offer after it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class AdBridgeTest {

    private MainActivity main;
    private long opened;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void forget() throws Exception {
        Field owned = BillingService.class.getDeclaredField("OWNED");
        owned.setAccessible(true);
        ((List<?>) owned.get(null)).clear();
    }

    private AdBridgeActivity open(boolean loading) {
        opened = SystemClock.uptimeMillis();
        // With loading, the page is started from MainActivity. Otherwise it is started with a null
        // activity, and the start shows up on the application.
        AdBridgeActivity.toActivity(loading ? main : null, loading);
        Intent intent;
        do {
            intent = loading ? shadowOf(main).getNextStartedActivity() : shadowOf(App.get()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        return Robolectric.buildActivity(AdBridgeActivity.class, intent).setup().get();
    }

    /** Runs the main thread until that many ms after the page was opened. */
    private void at(long millis) {
        // Example: opened at uptime 1000 and called at 1500 with 2100, it idles 1600 ms, so the
        // clock reaches 3100.
        ShadowLooper.idleMainLooper(opened + millis - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    private static Dialog ad() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Shows the page without loading, lets the ad come and closes it: true when the offer came. */
    private boolean closeOne() {
        ShadowToast.reset();
        AdBridgeActivity page = open(false);
        at(150);
        ad().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        // The purchase attempt's toast is the only toast expected here, so a count of 1 means the
        // offer came.
        return ShadowToast.shownToastCount() == 1;
    }

    @Test
    public void loadingPageShowsAdAfter2sAndOffersRemoveAdsWhenItCloses() {
        AdBridgeActivity page = open(true);
        // the game shows through the page's window
        assertTrue(page.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        ViewGroup parent = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        View loading = parent.getChildAt(0);
        assertTrue(loading instanceof BBLoadingLayout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The ad dialog is not up at 1999 ms but is by 2100 ms, so the loading view waits about
        // two seconds.
        at(1999);
        assertNull(ad());
        at(2100);
        Dialog ad = ad();
        assertTrue(ad != null);

        // While the ad is up, neither back nor a tap on the page finishes it.
        page.onBackPressed();
        parent.performClick();
        assertFalse(page.isFinishing());

        ShadowToast.reset();
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertEquals("Purchase not completed: remove_ads", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void safetyTimeoutLetsBackAndTapsClose() {
        AdBridgeActivity page = open(true);
        // If the ad never closes, back is ignored until some point between 3900 and 4200 ms.
        at(3900);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        at(4200);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        AdBridgeActivity plain = open(false);
        // Without loading, the page finishes itself between 2000 and 2200 ms, even with the ad
        // left open.
        at(2000);
        assertFalse(plain.isFinishing());
        at(2200);
        assertTrue(plain.isFinishing());
    }

    @Test
    public void offerComesTwiceADayAndAgainTheNextDay() {
        // the data file's insertAfterDialog: shown, showLimit 2
        assertTrue(closeOne());
        assertTrue(closeOne());
        // The third close in a day gets no offer. Storing an earlier day under the done-day key
        // lets the offer come again.
        assertFalse(closeOne());
        SpUtil.putString("done_day_INTERSTITIAL_AFTER_SHOW_REMOVE_ADS", "20000101");
        assertTrue(closeOne());
    }

    @Test
    public void verticalScreenOrVipWithDialogTypeGetsNoOffer() {
        // A portrait game gets no offer; the flag is set back before the VIP checks.
        App.get().isScreenVertical = true;
        assertFalse(closeOne());
        App.get().isScreenVertical = false;

        BillingService.recordPurchase("unlock_all");
        AppModuleManager.get().onHomePageResume();
        ConfigManager.getInstance().saveConfig("matrix_Remove_Ad_Entry",
                "{\"insertAfterDialog\":{\"isShow\":true,\"showType\":100,\"showLimit\":5}}");
        // For a VIP user, showType 100 gives no offer while 200 does.
        assertFalse(closeOne());
        ConfigManager.getInstance().saveConfig("matrix_Remove_Ad_Entry",
                "{\"insertAfterDialog\":{\"isShow\":true,\"showType\":200,\"showLimit\":5}}");
        assertTrue(closeOne());
    }

    @Test
    public void loadingEndKeepsLoadingTwoSecondsBeforeFinishing() {
        ConfigManager.getInstance().saveConfig("matrix_Common_Config", "{\"interstitialEnableLoadingEnd\":true}");
        AdBridgeActivity page = open(true);
        at(2100);
        ad().dismiss();
        ShadowLooper.idleMainLooper();
        // With interstitialEnableLoadingEnd on, the page stays after the ad closes and finishes by
        // 4200 ms, about two seconds later.
        assertFalse(page.isFinishing());
        at(4200);
        assertTrue(page.isFinishing());
    }
}
