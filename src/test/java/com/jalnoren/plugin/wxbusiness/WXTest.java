/*
 * Tests the singleton that lays a bind web view over the game screen and syncs stored baby info
 * with a bind server. The singleton outlives each test, so start nulls its cached layouts and web
 * view by reflection, clears the cached key chain and builds a fresh MainActivity; remove takes
 * the overlay down and resets the isUnity flag. Views are found by a depth-first search from the
 * decor view, and the page's script bridge is called by reflection on the object registered under
 * the name activity. The sync test sends HTTP through a local WXBindServer used as a proxy and
 * polls the key chain, since the updates finish on another thread.
 */
package com.jalnoren.plugin.wxbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.plugin.wxbusiness.handle.WXBusinessSystem;
import com.jalnoren.widgets.ParentCenterWebView;
import com.ralbetec.jalnoren.town.MainActivity;
import com.standin.wxbind.WXBindServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.Predicate;

/** The WX bind view and the baby-info sync with the bind server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class WXTest {

    private MainActivity main;
    /**
     * Shared instance; its views carry over from test to test unless start clears them.
     */
    private final WXBusinessSystem wx = WXBusinessSystem.get();

    @Before
    public void start() throws Exception {
        // one process per test: the singleton's views are those of this test's game
        for (String name : new String[]{"webViewLayout", "imageLayout", "mWebView"}) {
            // Nulling each field makes showView create new views in this test's activity instead
            // of reusing views attached to an earlier one.
            java.lang.reflect.Field field = WXBusinessSystem.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(wx, null);
        }
        // Makes the key chain reload, dropping values stored by earlier tests.
        BBKeyChainUtil.keyChainPo = null;
        // Device id that appears at the end of the bind page URL.
        App.dsn = "dev-1";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void remove() {
        // Removes the overlay even when a test fails before its own removal.
        wx.removeViewFromWX();
        App.get().isUnity = false;
    }

    private <T extends View> T find(Class<T> type) {
        // Returns the first view of that type in the decor tree, or null; Class.cast accepts null.
        return type.cast(find(main.getWindow().getDecorView(), type::isInstance));
    }

    private static View find(View view, Predicate<View> wanted) {
        // Depth-first with the parent checked before its children; returns the first match in
        // child order, or null when nothing matches.
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void js(ParentCenterWebView web, String method) throws Exception {
        // Gets the bridge object registered for the page and invokes the named public method
        // without arguments, as the page's script would.
        Object operation = shadowOf(web).getJavascriptInterface("activity");
        Method call = operation.getClass().getMethod(method);
        call.setAccessible(true);
        call.invoke(operation);
    }

    @Test
    public void bindViewOverGameLoadsPageAndStoresBinding() throws Exception {
        // On this phone-sized landscape screen a left of 10 becomes a margin of 110, while the top
        // of 20 and width of 300 are kept as given.
        wx.showView(10, 20, 300, 200);
        ParentCenterWebView web = find(ParentCenterWebView.class);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertEquals(110, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(300, lp.width);
        // Here the URL carries type 2 and hasweixin 0; the Unity tablet test with the package
        // installed gets type 1 and hasweixin 1.
        assertEquals("http://api.example/index/Bind/index/type/2/hasweixin/0/deviceid/dev-1", shadowOf(web).getLastLoadedUrl());

        // bindSuccess stores 1 under bind_success in the key chain.
        js(web, "bindSuccess");
        assertEquals("1", BBKeyChainUtil.getKeyChain("bind_success"));
        // While a network is active, noNetError shows no toast; only after the active network is
        // removed does it show the no-network text.
        js(web, "noNetError");
        assertNull(ShadowToast.getLatestToast());
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        js(web, "noNetError");
        assertEquals("无法连接网络", ShadowToast.getTextOfLatestToast());

        final boolean[] cancelled = new boolean[1];
        // On an SSL error the client cancels the load instead of proceeding, and the handler
        // records that cancel was called.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_EXPIRED, (android.net.http.SslCertificate) null, "https://api.example/"));
        assertTrue(cancelled[0]);

        wx.removeViewFromWX();
        assertNull(find(ParentCenterWebView.class));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void unityTabletWithWeChatGetsBoundsAsGiven() {
        // Unity mode on a tablet with the package installed keeps the left of 10 as given and
        // changes the flags in the URL.
        App.get().isUnity = true;
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(App.get().getPackageManager()).installPackage(weChat);
        wx.showView(10, 20, 300, 200);
        ParentCenterWebView web = find(ParentCenterWebView.class);
        assertEquals(10, ((RelativeLayout.LayoutParams) web.getLayoutParams()).leftMargin);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/type/1/hasweixin/1/deviceid/dev-1"));
    }

    @Test
    public void offlineShowsErrorImage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, showView adds no web view, only an image with a drawable, and
        // removeViewFromWX takes that image away too.
        shadowOf(cm).setActiveNetworkInfo(null);
        wx.showView(10, 20, 300, 200);
        assertNull(find(ParentCenterWebView.class));
        Predicate<View> errorImage = v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        assertNotNull(find(main.getWindow().getDecorView(), errorImage));
        wx.removeViewFromWX();
        assertNull(find(main.getWindow().getDecorView(), errorImage));
    }

    private static void waitFor(String key, String value) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, because update4WX finishes
        // asynchronously; the final assertion then fails with the last value seen.
        for (int i = 0; i < 100 && !value.equals(BBKeyChainUtil.getKeyChain(key)); i++) Thread.sleep(50);
        assertEquals(value, BBKeyChainUtil.getKeyChain(key));
    }

    @Test
    public void syncWithBindServer() throws Exception {
        // Port 0 lets the server pick a free port, and using it as the HTTP proxy sends the app's
        // requests there whatever host they name.
        WXBindServer server = new WXBindServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            // While the device is unbound, a stored bind_success of 1 is reset to 0 by the update.
            BBKeyChainUtil.setKeyChain("bind_success", "1");
            BBKeyChainUtil.setKeyChain("sleepTime", "21:00");
            wx.update4WX();
            waitFor("bind_success", "0");

            // Once the device is bound, the server's baby record with update time 500 is copied
            // into the key chain, and the local sleep time goes to the server timetable with
            // update time 0.
            server.bind("dev-1");
            server.putBaby("dev-1", "1", "2019-05-01", "Mia", 500);
            wx.update4WX();
            waitFor("nickname", "Mia");
            assertEquals("500", BBKeyChainUtil.getKeyChain("baby_updatetime"));
            assertEquals("1", BBKeyChainUtil.getKeyChain("PCData_Sex"));
            for (int i = 0; i < 100 && server.getTimetable("dev-1") == null; i++) Thread.sleep(50);
            assertEquals("21:00", server.getTimetable("dev-1").get("sleeptime"));
            assertEquals("0", server.getTimetable("dev-1").get("updatetime"));

            // A local update time of 900 sends the local nickname up to the server instead, and
            // the local value stays.
            BBKeyChainUtil.setKeyChain("nickname", "Local");
            BBKeyChainUtil.setKeyChain("baby_updatetime", "900");
            wx.update4WX();
            for (int i = 0; i < 100 && !"Local".equals(server.getBaby("dev-1").get("nickname")); i++) Thread.sleep(50);
            assertEquals("900", server.getBaby("dev-1").get("updatetime"));
            assertEquals("Local", BBKeyChainUtil.getKeyChain("nickname"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
        // a failed call changes nothing
        wx.update4WX();
        // The proxy properties still point at the stopped server, so this request fails; 300 ms
        // gives the background call time to end.
        Thread.sleep(300);
        assertEquals("Local", BBKeyChainUtil.getKeyChain("nickname"));
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
