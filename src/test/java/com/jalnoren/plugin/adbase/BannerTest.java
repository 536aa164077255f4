/*
 * Robolectric tests of the splash banner shown on MainActivity through AdManager. They cover
 * showing, hiding and closing it, the scene events and game messages each step sends, the rule
 * that paying users get no banner, and the remove-ads entry image beside it. Each test clears the
 * click throttle and the helper's view, starts a fresh MainActivity and empties the recorded game
 * messages and events. Afterwards it removes the banner and forgets every purchase. Two further
 * tests cover config centre values read at start and ConstTag logging.
 */
package com.jalnoren.plugin.adbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.base.ConstTag;
import com.jalnoren.bean.CommonConfig;
import com.jalnoren.bean.RemoveAdEntryConfigBean;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.plugins.ad.AdManager;
import com.jalnoren.utils.ClickUtils;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.town.MainActivity;
import com.standin.analytics.EventRecorder;
import com.standin.billing.BillingService;
import com.standin.configcenter.ConfigCenter;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The splash banner, its remove-ads entry, the config centre and ConstTag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class BannerTest {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Setting lastClick far in the past lets the first click of a test pass ClickUtils' time
        // gap.
        Field last = ClickUtils.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, -10_000);
        // one process per test: the helper's view is built anew, as on a fresh start
        Field view = com.jalnoren.plugin.adbase.banner.BannerHelper.class.getDeclaredField("bannerView");
        view.setAccessible(true);
        view.set(AdManager.INSTANCE.getBannerSplash(), null);
        ShadowLooper.idleMainLooper();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after setup, so index 0 of each list is the first message or event the test
        // itself causes.
        UnityPlayer.RECEIVED.clear();
        EventRecorder.EVENTS.clear();
    }

    @After
    public void forget() throws Exception {
        // Removing the banner and clearing the owned purchases keeps one test's banner or VIP
        // state out of the next.
        AdManager.INSTANCE.getBannerSplash().removeBanner(main);
        Field owned = BillingService.class.getDeclaredField("OWNED");
        owned.setAccessible(true);
        ((List<?>) owned.get(null)).clear();
    }

    private static List<String> state(String value) {
        // The message sent to the game when the show state changes: object name, method name and a
        // JSON body whose STATE is "1" when shown and "0" when hidden.
        return Arrays.asList("PlatformCallback", "BANNER_SHOW_STATE", "{\"STATE\":\"" + value + "\"}");
    }

    private ViewGroup adLayout() {
        return main.findViewById(R.id.adContentRl);
    }

    private ImageView entry() {
        return main.findViewById(R.id.admanager_fl_vip_close);
    }

    private void showWithEntry(String json) {
        // Saved before the show so this banner's entry follows the given bannerRight rules.
        ConfigManager.getInstance().saveConfig("matrix_Remove_Ad_Entry", json);
        assertTrue(AdManager.INSTANCE.getBannerSplash().showBanner(main));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void preloadedBannerShowsHidesAndCloses() {
        // An ad config under key 70 must be loaded for the show to succeed; the next test empties
        // the map and the show fails.
        assertNotNull(AdBaseManager.INSTANCE.getAdMap().get(70));
        assertTrue(AdManager.INSTANCE.getBannerSplash().showBanner(main));
        ShadowLooper.idleMainLooper();
        // Each show records one scene event. Its third field is true when an ad was there to show,
        // and its fourth gives the reason when none was: not_filled or is_vip.
        assertEquals(Arrays.asList("AppStatEntryAdScene", "70", "true", ""), EventRecorder.EVENTS.get(0));
        assertEquals(View.VISIBLE, adLayout().getVisibility());
        assertEquals(1, adLayout().getChildCount());
        assertTrue(adLayout().getChildAt(0).getWidth() > 0);
        assertEquals(state("1"), UnityPlayer.RECEIVED.get(0));

        AdManager.INSTANCE.getBannerSplash().hideBanner();
        assertEquals(View.GONE, adLayout().getVisibility());
        assertEquals(state("0"), UnityPlayer.RECEIVED.get(1));

        // a second show reuses the loaded ad
        AdManager.INSTANCE.getBannerSplash().showBanner(main);
        assertEquals(Arrays.asList("AppStatEntryAdScene", "70", "true", ""), EventRecorder.EVENTS.get(1));

        // the ad's own close removes it
        ((ViewGroup) adLayout().getChildAt(0)).getChildAt(1).performClick();
        assertNull(adLayout());
        assertEquals(state("0"), UnityPlayer.RECEIVED.get(UnityPlayer.RECEIVED.size() - 1));

        // after removal the ad is asked for again
        AdManager.INSTANCE.getBannerSplash().showBanner(main);
        // With the ad gone, the show reports false with not_filled. Once the looper runs, a new ad
        // loads into the layout.
        assertEquals(Arrays.asList("AppStatEntryAdScene", "70", "false", "not_filled"), EventRecorder.EVENTS.get(2));
        ShadowLooper.idleMainLooper();
        assertEquals(1, adLayout().getChildCount());
    }

    @Test
    public void paidUserOrMissingConfigGetsNoBanner() {
        AdBaseManager.INSTANCE.setAdMap(new HashMap<>());
        // An empty ad map fails quietly, with no scene event.
        assertFalse(AdManager.INSTANCE.getBannerSplash().showBanner(main));
        assertTrue(EventRecorder.EVENTS.isEmpty());

        BillingService.recordPurchase("remove_ads");
        // onHomePageResume picks up the recorded purchase. After it the show is refused with an
        // is_vip event, and nothing is sent to the game.
        AppModuleManager.get().onHomePageResume();
        assertFalse(AdManager.INSTANCE.getBannerSplash().showBanner(main));
        assertEquals(Arrays.asList("AppStatEntryAdScene", "70", "false", "is_vip"), EventRecorder.EVENTS.get(0));
        assertNull(adLayout());
        assertTrue(UnityPlayer.RECEIVED.isEmpty());
    }

    @Test
    public void entryShowsOnFilledBannerAndOffersRemoveAds() {
        // the data file's bannerRight shows the entry
        assertTrue(AdManager.INSTANCE.getBannerSplash().showBanner(main));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, entry().getVisibility());
        assertNotNull(entry().getDrawable());
        // The tag stays null when the config has no entryImage; the VIP test below sets one and
        // the view gets a tag.
        assertNull(entry().getTag());

        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the click only shows the offline toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        entry().performClick();
        assertEquals("No network, please check the settings", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Advancing a second lets the next click through the click throttle.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ShadowToast.reset();
        entry().performClick();
        assertEquals("Purchase not completed: remove_ads", ShadowToast.getTextOfLatestToast());
        // A second click straight after is throttled, so only one toast counts.
        entry().performClick();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void entryVisibilityRules() {
        // isShow false hides the entry even though the banner itself shows.
        showWithEntry("{\"bannerRight\":{\"isShow\":false}}");
        assertEquals(View.GONE, entry().getVisibility());
        AdManager.INSTANCE.getBannerSplash().removeBanner(main);

        BillingService.recordPurchase("unlock_all");
        AppModuleManager.get().onHomePageResume();
        // A VIP user with showType 300 gets no entry.
        showWithEntry("{\"bannerRight\":{\"isShow\":true,\"showType\":300}}");
        assertEquals(View.GONE, entry().getVisibility());

        AdManager.INSTANCE.getBannerSplash().hideBanner();
        // Hiding the banner keeps the entry hidden as well.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, entry().getVisibility());
    }

    @Test
    public void vipWithShopTypeStillSeesStoredEntryImage() {
        BillingService.recordPurchase("unlock_all");
        AppModuleManager.get().onHomePageResume();
        // showType 200 still shows the entry to a VIP user, and the entry view gets a tag.
        showWithEntry("{\"bannerRight\":{\"isShow\":true,\"showType\":200,\"entryImage\":\"http://img.example/entry.png\"}}");
        assertEquals(View.VISIBLE, entry().getVisibility());
        assertNotNull(entry().getTag());
    }

    @Test
    public void startStoresConfigCentreEntries() {
        // the data file's entries, asked for and stored at the app's start
        RemoveAdEntryConfigBean entry = RemoveAdEntryConfigBean.Companion.create();
        assertTrue(entry.getWelcomeRight().isShow());
        assertTrue(entry.getBannerRight().isShow());
        assertEquals(2, entry.getInsertAfterDialog().getShowLimit());
        assertEquals(10, entry.getRewardRemoveAd().getExemptTime());
        assertFalse(CommonConfig.get().interstitialEnableLoadingEnd);

        try {
            // Re-running init reads these config centre entries. A valid CommonConfig body turns
            // the flag on, and a broken remove-ad body leaves insertAfterDialog null.
            ConfigCenter.ENTRIES.put(CommonConfig.KEY, "{\"interstitialEnableLoadingEnd\":true}");
            ConfigCenter.ENTRIES.put("matrix_Remove_Ad_Entry", "{\"insertAfterDialog\":[");
            ConfigManager.getInstance().init(App.get());
            ShadowLooper.idleMainLooper();
            assertTrue(CommonConfig.get().interstitialEnableLoadingEnd);
            assertNull(RemoveAdEntryConfigBean.Companion.create().getInsertAfterDialog());
        } finally {
            // Cleared in finally so later tests see only the data file's entries.
            ConfigCenter.ENTRIES.clear();
        }

        // 100, 200 and 300 map to the popup, in-app store and subscription page labels; any other
        // code, such as 7, maps to the label for other.
        assertEquals("弹窗", RemoveAdEntryConfigBean.ShowType.Companion.mapTag(100));
        assertEquals("内购商城", RemoveAdEntryConfigBean.ShowType.Companion.mapTag(200));
        assertEquals("订阅页面", RemoveAdEntryConfigBean.ShowType.Companion.mapTag(300));
        assertEquals("其他", RemoveAdEntryConfigBean.ShowType.Companion.mapTag(7));
    }

    @Test
    public void constTagLogsOnlyInDebugBuild() {
        ShadowLog.clear();
        ConstTag.INSTANCE.log(ConstTag.REST, "start", "a");
        ConstTag.INSTANCE.showLogTag();
        // In this build neither logging call writes anything, under ConstTag.REST or under bb_log.
        assertTrue(ShadowLog.getLogsForTag(ConstTag.REST).isEmpty());
        assertTrue(ShadowLog.getLogsForTag("bb_log").isEmpty());
    }
}
