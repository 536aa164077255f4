/*
 * Exercises the consent module, the age verification pages it starts from the home activity, the
 * start process manager and the sound pausing tied to those pages, under a German locale unless a
 * test overrides it. Before each test the private static status of ConsentService is reset to
 * UNKNOWN by reflection, so a consent result from one test does not leak into the next. Page
 * changes are followed through the intents started from MainActivity: nextPage skips intents
 * without a component, and next checks the expected class and builds that activity from the same
 * intent. The shared sound effect player is read from a private SoundUtil field to check whether
 * it is playing or has been replaced.
 */
package com.jalnoren.plugin.ump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnoren.plugin.ump.manager.UmpConsentManager;
import com.jalnoren.plugin.ump.ui.BaseUmpVerifyActivity;
import com.jalnoren.plugin.ump.ui.UmpVerifyAgeInputActivity;
import com.jalnoren.plugin.ump.ui.UmpVerifyAgeSelectActivity;
import com.jalnoren.plugins.interfaces.IUmp;
import com.jalnoren.utils.SoundUtil;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;
import com.ralbetec.jalnoren.baseservice.template.IStartProcess;
import com.ralbetec.jalnoren.town.MainActivity;
import com.standin.consent.ConsentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Calendar;

/** The consent module and its age pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class UmpTest {

    /**
     * Current calendar year, used to turn the years shown or typed on the age pages into ages; if
     * YEAR is Y, entering Y - 16 means age 16.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Home activity whose started intents nextPage reads; any test that calls next or nextPage
     * must build it first, or those helpers throw NullPointerException.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Lets the shadow player prepare any sound source, so the effect player can start without
        // real media data.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The status is static and would keep the outcome of an earlier test's consent flow, so
        // each test starts from the undetermined state.
        Field status = ConsentService.class.getDeclaredField("status");
        status.setAccessible(true);
        status.setInt(null, ConsentService.UNKNOWN);
    }

    private IUmp ump() {
        // Looks the module up by its registered name on every call; the cast fails if something of
        // another type is registered there.
        return (IUmp) AppModuleManager.get().getModule("Ump");
    }

    private <T extends Activity> ActivityController<T> next(Class<T> page) {
        Intent intent = nextPage();
        // A null from nextPage makes this line throw, and a page of another class fails the
        // assertion, so both ways the test stops at the wrong transition.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the page visible.
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** The next page started from the home page, passing over the permission requests. */
    private Intent nextPage() {
        Intent intent;
        // Intents with no component, such as the implicit ones behind permission requests, are
        // skipped; the loop ends at the first explicit intent, or at null once none are left.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static MediaPlayer effect() throws Exception {
        Field field = SoundUtil.class.getDeclaredField("effect");
        field.setAccessible(true);
        // SoundUtil.get() returns the shared instance; a different object between two reads means
        // the effect player was replaced.
        return (MediaPlayer) field.get(SoundUtil.get());
    }

    @Test
    public void startRunsConsentFormThroughAgePage() {
        // Consent info is requested before the home page is built, so starting MainActivity under
        // the German region leads straight to the age choice page.
        ump().requestConsentInfoUpdate();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UmpVerifyAgeSelectActivity page = next(UmpVerifyAgeSelectActivity.class).get();
        // While the age page is up, the consent manager asks for sound to be paused.
        assertTrue(UmpConsentManager.getInstance().shouldPauseSound());
        Button adult = null;
        // Scans the four year choices and keeps the last one whose age is at least 16; if none
        // qualifies, adult stays null and the click below throws.
        for (int id : new int[]{R.id.ump_verify_choice_1, R.id.ump_verify_choice_2, R.id.ump_verify_choice_3, R.id.ump_verify_choice_4}) {
            Button choice = page.findViewById(id);
            if (YEAR - Integer.parseInt(choice.getText().toString()) >= 16) adult = choice;
        }
        // Choosing an adult year finishes the page and shows the consent form as an AlertDialog.
        adult.performClick();
        assertTrue(page.isFinishing());
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your privacy", shadowOf(form).getTitle().toString());
        // The privacy settings button stays off until the form is accepted and the looper delivers
        // the result.
        assertFalse(ump().isPrivacySettingsButtonEnabled());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted consent result so the enabled flag and canShowForm reflect the
        // acceptance.
        ShadowLooper.idleMainLooper();
        assertTrue(ump().isPrivacySettingsButtonEnabled());
        assertFalse(UmpConsentManager.getInstance().canShowForm());

        // After consent, privacy options open the typed age input page with a close button instead
        // of the choice page.
        ump().showPrivacyOptionsForm();
        Intent intent = nextPage();
        assertEquals(UmpVerifyAgeInputActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(BaseUmpVerifyActivity.EXTRA_SHOW_CLOSE, false));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void otherRegionGetsNoConsentFlow() {
        // Under the US region the request leaves the status UNKNOWN and enables no privacy button.
        ump().requestConsentInfoUpdate();
        assertEquals(ConsentService.UNKNOWN, ConsentService.getStatus());
        assertFalse(ump().isPrivacySettingsButtonEnabled());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ump().showPrivacyOptionsForm();
        // No explicit page is started, so nextPage runs out of intents and returns null.
        assertNull(nextPage());
    }

    @Test
    public void startProcessesRunByPriorityUntilOneTakesOver() {
        // Each process appends its tag when it runs, so the string records the order of calls.
        StringBuilder ran = new StringBuilder();
        StartProcessManager manager = new StartProcessManager();
        manager.addProcess(process("low", -1, true, ran));
        manager.addProcess(process("high", 1000, false, ran));
        manager.addProcess(process("mid", 500, true, ran));
        // Processes run from the highest priority down: high returns false and is passed over, mid
        // returns true and is returned, and low at -1 never runs, giving highmid.
        assertEquals("mid", manager.start(null, null).getTag());
        assertEquals("highmid", ran.toString());
    }

    /**
     * Builds a process whose startProcess records its tag and returns takes, which tells the
     * manager whether this process took over.
     */
    private static IStartProcess process(String tag, int priority, boolean takes, StringBuilder ran) {
        return new IStartProcess() {
            public String getTag() { return tag; }
            public int getPriority() { return priority; }
            public boolean startProcess(Activity activity, android.os.Bundle b) { ran.append(tag); return takes; }
            public void stopProcess() { }
        };
    }

    @Test
    public void selectPageShowsCloseAndMarkBackDoesNothing() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intents started while the home page was set up, so next reads the one from
        // startVerifyActivity.
        shadowOf(main).clearNextStartedActivities();
        // With both flags true the age choice page opens with its close icon visible; the input
        // page test passes false, false and gets a hidden close icon.
        BaseUmpVerifyActivity.startVerifyActivity(16, true, true);
        ActivityController<UmpVerifyAgeSelectActivity> controller = next(UmpVerifyAgeSelectActivity.class);
        UmpVerifyAgeSelectActivity page = controller.get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ump_verify_ic_close).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.ump_verify_txt_tips)).getText().toString().startsWith("*"));
        // Back does nothing on this page, so only the close icon dismisses it.
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // sound pauses in the background while the page is up, and comes back
        assertTrue(effect().isPlaying());
        // Sending the app to the background pauses the shared effect player while the page is up,
        // and bringing it to the foreground resumes it.
        AppModuleManager.get().onAppBackground();
        assertFalse(effect().isPlaying());
        AppModuleManager.get().onAppForeground();
        assertTrue(effect().isPlaying());

        // Close finishes the page, and once the activity is destroyed the manager no longer asks
        // for sound to be paused.
        page.findViewById(R.id.ump_verify_ic_close).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(UmpConsentManager.getInstance().shouldPauseSound());
    }

    @Test
    public void inputPagePassesAtExactlyAgeAndReplaysSoundEveryThirdFailure() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        BaseUmpVerifyActivity.startVerifyActivity(16, false, false);
        UmpVerifyAgeInputActivity page = next(UmpVerifyAgeInputActivity.class).get();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ump_verify_ic_close).getVisibility());
        EditText year = page.findViewById(R.id.ump_verify_edit_year);
        View ok = page.findViewById(R.id.ump_verify_btn_confirm);
        // Keeps the current effect player so the test can detect when a failed attempt creates a
        // new one.
        MediaPlayer first = effect();
        // Each failed entry is YEAR - 15, one year under the limit, and it clears the field; the
        // first two failures keep the same player and the third replaces it.
        for (int i = 1; i <= 3; i++) {
            year.setText(String.valueOf(YEAR - 15));
            ok.performClick();
            assertEquals("", year.getText().toString());
            if (i < 3) assertSame(first, effect());
        }
        assertNotSame(first, effect());
        assertFalse(page.isFinishing());
        // YEAR - 16 is exactly the limit and passes, finishing the page, so the age check includes
        // the limit itself.
        year.setText(String.valueOf(YEAR - 16));
        ok.performClick();
        assertTrue(page.isFinishing());
    }
}
