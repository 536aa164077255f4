/*
 * Robolectric tests of PluginGdtNative, the first plugin in App.plugins. It asks for the
 * phone-state permission and then the storage permission, loads a banner and an open-screen ad,
 * rotates banner items and records events for loads, errors and results. MainActivity passes
 * permission and activity results on to it, and a click on an app ad goes through
 * GdtComfirmActivity first. Each test starts from a fresh MainActivity with no open-screen item
 * and an empty event list.
 */
package com.jalnoren.plugin.gdtnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.gdtnative.activity.GdtComfirmActivity;
import com.jalnoren.plugin.gdtnative.activity.GdtOpenScreenActivity;
import com.qq.e.comm.util.AdError;
import com.ralbetec.jalnoren.town.MainActivity;
import com.standin.analytics.EventRecorder;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** The GDT banner and open screen. */
@RunWith(RobolectricTestRunner.class)
public class GdtTest {

    private MainActivity main;
    private PluginGdtNative plugin;

    @Before
    public void start() {
        // Cleared before setup so an item loaded by an earlier test can't make the open screen
        // look ready.
        PluginGdtNative.openScreenItem = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        plugin = (PluginGdtNative) App.get().plugins.get(0);
        EventRecorder.EVENTS.clear();
    }

    private void grantAndLoad() {
        shadowOf(App.get()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // onCreate runs again after the grant so the loads start; idling lets them finish.
        plugin.onCreate();
        ShadowLooper.idleMainLooper();
    }

    private Intent nextPage(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private String bannerTitle() {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void permissionsAreAskedPhoneStateFirstThenStorage() {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Setup has already asked for phone state with code 8461. Granting it through MainActivity
        // leads to the storage request with 8453.
        assertEquals(8461, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        shadowOf(App.get()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(8461, request.requestedPermissions, new int[]{0});
        request = shadowOf(main).getLastRequestedPermission();
        assertEquals(8453, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadowOf(App.get()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(8453, request.requestedPermissions, new int[]{0});
        ShadowLooper.idleMainLooper();
        // Once storage is granted too, the open screen is requested and ready, and a banner can be
        // added.
        assertTrue(EventRecorder.EVENTS.contains(Arrays.asList("open_screen_request", PluginGdtNative.START_UP_STR)));
        assertTrue(plugin.isOpenScreenReady());
        assertTrue(plugin.addBanner(Gravity.BOTTOM));
    }

    @Test
    public void grantWithOpenScreenOffLoadsOnlyBanner() {
        App.get().config.putBoolean("OPEN_SCREEN", false);
        shadowOf(App.get()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(8453, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowLooper.idleMainLooper();
        assertFalse(plugin.isOpenScreenReady());
        assertTrue(plugin.addBanner(Gravity.BOTTOM));
    }

    @Test
    public void bannerRotatesItemsAndHandlesCloseAndClicks() {
        // Before any load there is nothing to show, so addBanner fails.
        assertFalse(plugin.addBanner(Gravity.BOTTOM));
        grantAndLoad();
        plugin.onCreate();
        ShadowLooper.idleMainLooper();
        // The extra onCreate makes no new banner request, so the count stays at one.
        assertEquals(1, EventRecorder.EVENTS.stream().filter(e -> e.get(0).equals("banner_request")).count());

        assertTrue(plugin.addBanner(Gravity.BOTTOM));
        assertEquals("gdt_banner #0", bannerTitle());
        // The first show counts one exposure on the shown item.
        assertEquals(1, PluginGdtNative.bannerItem.exposures);
        assertTrue(plugin.addBanner(Gravity.BOTTOM));
        assertEquals("gdt_banner #1", bannerTitle());

        // #1 is no app ad: the click goes to the item
        ((android.view.View) main.findViewById(R.id.tv_title).getParent()).performClick();
        assertEquals(1, PluginGdtNative.bannerItem.clicks);

        // Five items, #0 to #4, rotate in order and wrap back to #0.
        for (int i = 2; i < 5; i++) plugin.addBanner(Gravity.BOTTOM);
        assertEquals("gdt_banner #4", bannerTitle());
        assertTrue(plugin.addBanner(Gravity.BOTTOM));
        assertEquals("gdt_banner #0", bannerTitle());
        ((android.view.View) main.findViewById(R.id.tv_title).getParent()).performClick();
        // #0 is an app ad, so its click opens the confirm page with AD_TYPE 1 instead of counting
        // at once. OK then records the click and closes the page.
        Intent confirm = nextPage(main);
        assertEquals(GdtComfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(1, confirm.getIntExtra("AD_TYPE", 0));
        GdtComfirmActivity page = Robolectric.buildActivity(GdtComfirmActivity.class, confirm).setup().get();
        page.findViewById(R.id.gdt_btn_ok).performClick();
        assertEquals(1, PluginGdtNative.bannerItem.clicks);
        assertTrue(page.isFinishing());

        // The close button takes the banner off, and the last event records the close with the
        // banner name and true.
        main.findViewById(R.id.iv_close).performClick();
        assertNull(main.findViewById(R.id.tv_title));
        List<String> last = EventRecorder.EVENTS.get(EventRecorder.EVENTS.size() - 1);
        assertEquals(Arrays.asList("74B9C3F10C532940045764D6B07142CA", PluginGdtNative.BANNER_STR, "true"), last);

    }

    @Test
    public void missingIdsCreateNoLoader() {
        // Without the A3_2 and A3_1 ids no loader is made, so nothing is requested or recorded.
        App.get().config.remove("A3_2");
        App.get().config.remove("A3_1");
        grantAndLoad();
        assertTrue(EventRecorder.EVENTS.isEmpty());
        assertFalse(plugin.addBanner(Gravity.BOTTOM));
    }

    @Test
    public void openScreenShowsOnceLoaded() {
        // Before loading, showOpenScreen starts no page.
        plugin.showOpenScreen();
        assertNull(nextPage(main));
        grantAndLoad();
        plugin.showOpenScreen();
        Intent intent = nextPage(main);
        assertEquals(GdtOpenScreenActivity.class.getName(), intent.getComponent().getClassName());
        GdtOpenScreenActivity page = Robolectric.buildActivity(GdtOpenScreenActivity.class, intent).setup().get();
        assertEquals("gdt_open_screen #0", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, PluginGdtNative.openScreenItem.exposures);
        // Clicking the open-screen content opens the confirm page with AD_TYPE 2.
        page.findViewById(R.id.gdt_open_content).performClick();
        assertEquals(2, nextPage(page).getIntExtra("AD_TYPE", 0));
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void errorCodesRecordTheirStatsAndResult8405ClosesAd() {
        int[] codes = {405, 406, 602, 601, 403, 501, 600, 404, 500, 606, 999};
        // Eleven codes give ten events: 999 records nothing, 405 comes first and 606 last.
        for (int code : codes) plugin.onNoAD(new AdError(code, "x"));
        assertEquals(10, EventRecorder.EVENTS.size());
        assertEquals(Arrays.asList("6d241205ac024e3680b4c234c912b05a", "gdt_RESOURCE_LOAD_FAIL_ERROR"), EventRecorder.EVENTS.get(0));
        assertEquals(Arrays.asList("6d241205ac024e3680b4c234c912b05a", "gdt_CONTAINER_HEIGHT_ERROR"), EventRecorder.EVENTS.get(9));

        plugin.onADError(null, new AdError(1, "bad"));
        assertEquals("open_screen_error", EventRecorder.EVENTS.get(10).get(0));

        // 8404 records nothing and 8405 records CLS_NAD_IMG, making 12 events. With isUnity on,
        // 8405 sends the close message to the game instead, and the count stays at 12.
        plugin.onActivityResult(8404, 0, null);
        plugin.onActivityResult(8405, 0, null);
        assertEquals(Arrays.asList("CLS_NAD_IMG"), EventRecorder.EVENTS.get(11));
        UnityPlayer.RECEIVED.clear();
        App.get().isUnity = true;
        plugin.onActivityResult(8405, 0, null);
        assertEquals(Arrays.asList("NativePluginEventHandler", "OnCloseAdvideo", "close"), UnityPlayer.RECEIVED.get(0));
        assertEquals(12, EventRecorder.EVENTS.size());
    }
}
