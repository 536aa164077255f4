/*
 * Drives the market tip activity under Robolectric on a 360x640 dp portrait xhdpi screen. It
 * checks the event recorded on creation, the requested orientation, the scaled layout, the delayed
 * tip sound and the install button. Each test sets App.get().channel and builds the activity
 * through create, which puts the app key, name and place into the intent and runs only onCreate;
 * open carries the same controller on to a resumed, visible state. The player is read from the
 * private mPlayer field by reflection, and layout checks read the RelativeLayout parameters of
 * views found by id. EventRecorder.EVENTS is shared static state, so setUp empties it and the
 * tests read its entries by their order of recording.
 */
package com.jalnoren.plugin.markettip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bbmodule.utils.SDCardUtil;
import com.jalnoren.plugin.markettip.activity.MarketTipActivity;
import com.standin.analytics.EventRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The market tip screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class MarketTipTest {

    /**
     * Event key the tests expect as the first recorded entry when the tip screen is created; it is
     * compared only as an opaque string.
     */
    private static final String SHOW = "4E0CF68EB3F07A3FDE03F8AEB49945C1";

    @Before
    public void setUp() {
        // Gives every media source an empty MediaInfo so the shadow player can prepare and start
        // whatever source the activity passes, instead of failing on an unknown one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Events accumulate in this static list across tests, and assertions read fixed indexes
        // such as get(0), so the list must start empty.
        EventRecorder.EVENTS.clear();
    }

    private static ActivityController<MarketTipActivity> open(String channel, String place) {
        // Runs the rest of the lifecycle after create so the views are attached and the activity
        // is resumed; postCreate gets a null saved state, as on a first launch.
        return create(channel, place).start().postCreate(null).resume().visible();
    }

    /**
     * Only onCreate runs here, so a test can inspect the screen between creation and start, for
     * example before the delayed sound begins.
     */
    private static ActivityController<MarketTipActivity> create(String channel, String place) {
        // The activity reads the channel from the shared App instance during creation, so it must
        // be set before buildActivity; it stays set for later tests.
        App.get().channel = channel;
        Intent intent = new Intent(App.get(), MarketTipActivity.class)
                .putExtra("app_key", "com.example.game").putExtra("app_name", "Game").putExtra("ad_place", place);
        return Robolectric.buildActivity(MarketTipActivity.class, intent).create();
    }

    private static MediaPlayer player(MarketTipActivity page) throws Exception {
        // Reads the private field directly because the activity has no getter; null means no
        // player has been made yet or it has been released.
        Field field = MarketTipActivity.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(page);
    }

    private static RelativeLayout.LayoutParams params(MarketTipActivity page, int id) {
        // The cast throws ClassCastException unless the view's parent is a RelativeLayout, so only
        // ids of children of one may be passed.
        return (RelativeLayout.LayoutParams) page.findViewById(id).getLayoutParams();
    }

    @Test
    public void tipScreenShowsAppAndOpensMarket() throws Exception {
        // Writes a 7x7 PNG where the activity is expected to find the icon for the app key
        // com.example.game, choosing the SD card path or the app's own path by the same
        // App.writeSDCard flag.
        File icon = new File((App.writeSDCard ? SDCardUtil.getSDPATH() : C.Path.SELF_PATH) + "com.ralbetec.jalnoren/icons/com.example.game.png");
        // The icons directory does not exist in a fresh test environment, and FileOutputStream
        // fails without its parent directory.
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only created, not started: the tip event, the orientation and the layout are already in
        // place after onCreate.
        ActivityController<MarketTipActivity> controller = create("A016", "1");
        MarketTipActivity page = controller.get();
        // Channel A016 with place 1 must map to these names in the first event, and realTime=true
        // is part of every event checked in these tests.
        assertEquals(Arrays.asList(SHOW, "channel=OPPO", "place=开屏", "realTime=true"), EventRecorder.EVENTS.get(0));
        // This channel asks for sensor portrait, unlike A023, which follows the sensor in any
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
        assertEquals("Game", ((TextView) page.findViewById(R.id.tv_app_name)).getText().toString());
        // A width of 7 proves the icon came from the file written above rather than from a default
        // drawable.
        assertEquals(7, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_icon)).getDrawable()).getBitmap().getWidth());
        // 720 px wide against the 1080 design width
        assertEquals(154, params(page, R.id.iv_icon).width);
        // 360 dp at xhdpi is 720 px, and 720/1080 gives a scale of 2/3, so for example the 154 px
        // icon width is two thirds of 231; the top margin and button width use the same scale.
        assertEquals(101, params(page, R.id.iv_icon).topMargin);
        assertEquals(513, params(page, R.id.iv_install).width);

        // the tip sound starts half a second after the screen is created
        assertNull(player(page));
        // Advances the main looper clock by 500 ms so the start posted at creation runs; only
        // after that is the player non-null and playing.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(player(page).isPlaying());
        // Completes the lifecycle so the page is resumed before the click, as it would be for a
        // real tap.
        controller.start().postCreate(null).resume().visible();

        // The click records a second event with the same channel and place, starts a market intent
        // for the app key and finishes the tip screen.
        page.findViewById(R.id.iv_install).performClick();
        assertEquals(Arrays.asList("D2730283B87D47E21C512A212336A34D", "channel=OPPO", "place=开屏", "realTime=true"),
                EventRecorder.EVENTS.get(1));
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void pauseReleasesPlayer() throws Exception {
        // After the delay the player exists, and pausing the activity must release it and set the
        // field back to null.
        ActivityController<MarketTipActivity> controller = open("A004", "2");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(player(controller.get()));
        controller.pause();
        assertNull(player(controller.get()));

        // closed before the delayed start: no player is left behind
        controller = create("A004", "2").start().resume().pause().stop().destroy();
        // The controller was destroyed before 500 ms had passed, and idling past the delay shows
        // the pending start leaves no player on the dead activity.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(player(controller.get()));
    }

    @Test
    public void channelAndPlaceNames() {
        // Each row holds channel, place, expected channel name and expected place name; A023_SDK
        // still maps to a name, while A999 with place 9 gives empty strings rather than a missing
        // entry.
        String[][] cases = {{"A002", "4", "360", "左下角"}, {"A017", "7", "vivo", "巴士车"}, {"A022", "22", "三星", "产品MV左下角"},
                {"A023_SDK", "3", "华为", "父母中心插屏"}, {"A999", "9", "", ""}};
        for (String[] c : cases) {
            // Cleared for each case because every open records a new first event and the assertion
            // reads index 0.
            EventRecorder.EVENTS.clear();
            MarketTipActivity page = open(c[0], c[1]).get();
            assertEquals(Arrays.asList(SHOW, "channel=" + c[2], "place=" + c[3], "realTime=true"), EventRecorder.EVENTS.get(0));
            // Finishing each page keeps earlier screens from affecting the next case in the same
            // test.
            page.finish();
        }
    }

    @Test
    public void unknownChannelGetsOnlyBackgroundButtonAndMask() {
        // An unknown channel with place 0 leaves the icon at WRAP_CONTENT instead of a scaled
        // size.
        MarketTipActivity page = open("A999", "0").get();
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, params(page, R.id.iv_icon).width);
        // the default icon shows at its own size
        ShadowLooper.idleMainLooper();
        // getWidth stays 0 until idleMainLooper lets the layout pass run, so the width is read
        // only after idling.
        assertEquals(192, page.findViewById(R.id.iv_icon).getWidth());
        // Even without channel sizes, the install button, bottom mask and background each still
        // get a drawable.
        assertNotNull(((ImageView) page.findViewById(R.id.iv_install)).getDrawable());
        assertNotNull(((ImageView) page.findViewById(R.id.iv_bottom_view_mask)).getDrawable());
        assertNotNull(((ImageView) page.findViewById(R.id.iv_bg)).getDrawable());
    }

    @Test
    public void a023FollowsSensorAndLaysOutAgainOnRotation() {
        // A023 follows the sensor freely, and its portrait install button is 400 px, unlike A016's
        // 513.
        MarketTipActivity page = open("A023", "1").get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, page.getRequestedOrientation());
        assertEquals(400, params(page, R.id.iv_install).width);
        // Copies the current configuration and changes only the orientation, then calls
        // onConfigurationChanged directly so the activity lays itself out again without being
        // recreated.
        Configuration landscape = new Configuration(page.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.onConfigurationChanged(landscape);
        // 1280 px wide against the 1920 design width
        assertEquals(440, params(page, R.id.iv_install).width);
        // In landscape the screen is 640 dp, or 1280 px at xhdpi, and 1280/1920 is again 2/3, so
        // 440 px is two thirds of 660.
        assertEquals(383, params(page, R.id.iv_toot_tip_animation).leftMargin);

        // A016 stays in sensor portrait, so the same landscape change leaves its install button at
        // the portrait 513 px.
        MarketTipActivity other = open("A016", "1").get();
        other.onConfigurationChanged(landscape);
        assertEquals(513, params(other, R.id.iv_install).width);

        // started while the screen is in landscape: laid out as after a rotation
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
        // The qualifiers make the next activity start in landscape, and it must get the same sizes
        // as the rotated A023 page, so the layout follows the current orientation and not only
        // rotation events.
        MarketTipActivity landscapeStart = open("A023", "1").get();
        assertEquals(440, params(landscapeStart, R.id.iv_install).width);
        assertEquals(383, params(landscapeStart, R.id.iv_toot_tip_animation).leftMargin);
    }
}
