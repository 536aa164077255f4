/*
 * Drives the purchases module and the remove-ads facade against a billing service that keeps owned
 * purchases in a static list. recordPurchase adds to that list, and the module picks the list up
 * when the home page starts or resumes, so each test records purchases before triggering one of
 * those. Recorder captures what the module passes to Observer callbacks and counts down its latch
 * on completion or error. After each test the owned list is cleared by reflection.
 */
package com.jalnoren.plugins.pao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.OwnPurchaseBean;
import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.town.MainActivity;
import com.standin.billing.BillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observer;

/** The purchases module and the remove-ads facade, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @After
    public void forgetPurchases() throws Exception {
        // OWNED is a static list, so without clearing it the purchases from one test would show up
        // in the next.
        Field owned = BillingService.class.getDeclaredField("OWNED");
        owned.setAccessible(true);
        ((List<?>) owned.get(null)).clear();
    }

    private static IGooglePlayPurchases module() {
        return (IGooglePlayPurchases) AppModuleManager.get().getModule(AppModuleName.GooglePlayPurchases);
    }

    private static <T> Recorder<T> recorder() {
        return new Recorder<>();
    }

    /**
     * Keeps every onNext value and the error; done reaches zero once, on completion or on error,
     * so waiting on it covers both endings.
     */
    static class Recorder<T> implements Observer<T> {
        final List<T> next = new ArrayList<>();
        Throwable error;
        final CountDownLatch done = new CountDownLatch(1);

        public void onNext(T t) { next.add(t); }
        public void onError(Throwable e) { error = e; done.countDown(); }
        public void onCompleted() { done.countDown(); }
    }

    @Test
    public void detailsPayAndOwnedPurchases() throws Exception {
        Recorder<List<SkuDetailBean>> details = recorder();
        // Three ids are requested but only two come back, each with its product type; gold is left
        // out.
        module().getSkuDetails(Arrays.asList("remove_ads", "unlock_all", "gold"), details);
        assertEquals(Arrays.asList(new SkuDetailBean("remove_ads", "inapp"), new SkuDetailBean("unlock_all", "subs")),
                details.next.get(0));

        Recorder<String> pay = recorder();
        // Paying for remove_ads ends in IllegalStateException here and grants nothing.
        module().pay(PayMethodData.Companion.createPurchasingData("remove_ads"), pay);
        assertTrue(pay.error instanceof IllegalStateException);
        assertFalse(module().isNoAd());

        BillingService.recordPurchase("unlock_all");
        // Starting the home page loads owned purchases: unlock_all gives unlock-all and VIP, but
        // not no-ads.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(module().isNoAd());
        assertTrue(module().isUnlockAll());
        assertTrue(module().isSubscribeVip());
        assertTrue(GooglePlayPurchasesPao.INSTANCE.isSubscribeVip());

        BillingService.recordPurchase("remove_ads");
        // A home page resume reloads the list and picks up remove_ads, recorded after the start.
        AppModuleManager.get().onHomePageResume();
        assertTrue(module().isNoAd());
        List<OwnPurchaseBean> owned = module().queryPurchases();
        assertEquals(2, owned.size());
        // Order follows recording, so unlock_all, a subscription, comes first.
        assertTrue(owned.get(0).isSubscription());
        assertFalse(owned.get(1).isSubscription());

        Recorder<List<OwnPurchaseBean>> async = recorder();
        module().queryPurchasesAsync(async);
        // The async query delivers on another thread, so the test waits up to 5 seconds on the
        // latch before comparing.
        assertTrue(async.done.await(5, TimeUnit.SECONDS));
        assertEquals(owned, async.next.get(0));
    }

    @Test
    public void sevenDayRemoveAdsRemovesAdsWithoutVip() {
        // The seven-day product sets only the no-ads flag, leaving unlock-all and VIP off.
        BillingService.recordPurchase("remove_ads_7days");
        AppModuleManager.get().onHomePageResume();
        assertTrue(module().isNoAd());
        assertFalse(module().isUnlockAll());
        assertFalse(module().isSubscribeVip());
    }

    @Test
    public void removeAdsFallsBackToGooglePlayPurchase() {
        assertFalse(RemoveAdsPao.INSTANCE.isCanRemoveAds());
        // Each show type falls back to a remove_ads purchase that does not complete, reported by a
        // toast once the looper runs.
        for (int showType : new int[]{200, 300, 100}) {
            ShadowToast.reset();
            RemoveAdsPao.INSTANCE.showWithConfig(showType, false);
            ShadowLooper.idleMainLooper();
            assertEquals("Purchase not completed: remove_ads", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(module().isNoAd());
    }
}
