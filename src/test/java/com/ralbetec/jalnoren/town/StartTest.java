/*
 * Starts MainActivity at fixed screen qualifiers and checks the pixel sizes of the children of its
 * root LinearLayout, the game rectangle kept in App and the quit dialog. The Const flags pick the
 * layout branch; they are static, so each test sets the one it needs before starting, and
 * resetConst clears them after.
 */
package com.ralbetec.jalnoren.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.ralbetec.framework.constant.Const;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's start, the quit dialog and the game canvas between its frame bands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartTest {

    /**
     * Without this, a flag set by one test would still be set when a later test in the same class
     * loader starts MainActivity and would change its branch.
     */
    @After
    public void resetConst() {
        Const.TV = false;
        Const.SCREEN_PROTRAIT = false;
        Const.FULL_SCREEN = false;
    }

    /**
     * Returns the first view under android.R.id.content, which is MainActivity's root; pass a
     * one-element array to also get the activity, or null to skip it.
     */
    private static LinearLayout start(MainActivity[] out) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (out != null) out[0] = activity;
        return (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void assertSize(View view, int width, int height) {
        assertEquals(width, view.getWidth());
        assertEquals(height, view.getHeight());
    }

    /**
     * The qualifiers give 1280 by 720 px at xhdpi (2 px per dp). The game fills the 720 px height
     * at 1080 wide, 1.5 times its height. The 200 px left over form two 100 px bands, so gameLeft
     * is 100.
     */
    @Test
    public void startShowsCanvasBetweenBands() {
        MainActivity[] main = new MainActivity[1];
        LinearLayout root = start(main);
        App app = App.get();
        assertSame(main[0], app.mainActivity);
        assertEquals(3, root.getChildCount());
        assertSize(root.getChildAt(0), 100, 720);
        assertSize(root.getChildAt(1), 1080, 720);
        assertSize(root.getChildAt(2), 100, 720);
        assertTrue(root.getChildAt(0).getBackground() instanceof BitmapDrawable);
        assertEquals(1080f, app.gameWidth, 0);
        assertEquals(720f, app.gameHight, 0);
        assertEquals(100f, app.gameLeft, 0);
        assertEquals(0f, app.gameTop, 0);
    }

    @Test
    public void quitDialogNoKeepsGameYesEndsEverything() {
        MainActivity[] main = new MainActivity[1];
        start(main);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // UnityPlayer.quit is static, so it is cleared here so that the No step checks this test's
        // state alone.
        UnityPlayer.quit = false;
        main[0].onBackPressed();
        ShadowLooper.idleMainLooper();
        // Each back press shows a new dialog, so the latest one is fetched again after the second
        // press.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit the game?", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main[0].isFinishing());
        assertFalse(UnityPlayer.quit);

        main[0].onBackPressed();
        ShadowLooper.idleMainLooper();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.quit);
        assertTrue(main[0].isFinishing());
        // Yes also finishes the second MainActivity, which never showed the dialog.
        assertTrue(second.isFinishing());
    }

    /**
     * 360 by 640 dp is 720 by 1280 px; the game takes the full width at 720 by 1080, and 100 px
     * bands above and below fill the 1280.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void portraitGameGetsTopAndBottomBands() {
        Const.SCREEN_PROTRAIT = true;
        LinearLayout root = start(null);
        assertEquals(LinearLayout.VERTICAL, root.getOrientation());
        assertSize(root.getChildAt(0), 720, 100);
        assertSize(root.getChildAt(1), 720, 1080);
        assertSize(root.getChildAt(2), 720, 100);
        assertTrue(App.get().isScreenVertical);

        // a portrait game on a wider screen takes the side-band branch
        RuntimeEnvironment.setQualifiers("w384dp-h512dp-port-xhdpi");
        // 384 by 512 dp is 768 by 1024 px, a ratio of 0.75, wider than the game's 720 to 1080,
        // about 0.67. The game therefore fills the 1024 px height at 682 wide, with the bands at
        // its sides.
        root = start(null);
        assertEquals(LinearLayout.HORIZONTAL, root.getOrientation());
        assertSize(root.getChildAt(0), 42, 1024);
        assertSize(root.getChildAt(1), 682, 1024);
        assertEquals(42, root.getChildAt(1).getLeft());
        assertSize(root.getChildAt(2), 42, 1024);
        assertEquals(42, (int) App.get().gameLeft);
    }

    @Test
    public void fullScreenGameUsesWholeScreen() {
        Const.FULL_SCREEN = true;
        LinearLayout root = start(null);
        assertEquals(1, root.getChildCount());
        assertSize(root.getChildAt(0), 1280, 720);
    }

    /**
     * 640 by 400 dp is 1280 by 800 px; the game is 1280 by 720 with a 40 px ImageView band on top
     * (and, by 40 + 720 + 40 = 800, room for one below), so gameTop is 40.
     */
    @Test
    @Config(qualifiers = "w640dp-h400dp-land-xhdpi")
    public void tvGameUses960x540Base() {
        Const.TV = true;
        LinearLayout root = start(null);
        assertTrue(root.getChildAt(0) instanceof ImageView);
        assertSize(root.getChildAt(0), 1280, 40);
        assertSize(root.getChildAt(1), 1280, 720);
        assertEquals(40f, App.get().gameTop, 0);
    }
}
