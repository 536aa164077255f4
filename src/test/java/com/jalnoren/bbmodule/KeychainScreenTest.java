/*
 * Robolectric tests of four things: the keychain store, which keeps its values as XML in a file on
 * external storage; a string helper; the reflective readers for Const fields; and ScreenLayout's
 * draw size and offsets. Each test starts with the keychain's cached store cleared, so the first
 * read goes back to the file.
 */
package com.jalnoren.bbmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.bbmodule.utils.BBStringUtil;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.jalnoren.screen.ScreenInfo;
import com.jalnoren.screen.ScreenLayout;
import com.ralbetec.framework.constant.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Keychain file, string swap, Const reader and ScreenLayout, from the running app. */
@RunWith(RobolectricTestRunner.class)
public class KeychainScreenTest {

    private File file;

    @Before
    public void clear() {
        // Clearing the cached store makes the next get read the file again, which is how these
        // tests check what was really written.
        BBKeyChainUtil.keyChainPo = null;
        file = new File(Environment.getExternalStorageDirectory(), "com.ralbetec.jalnoren/b.b");
    }

    @Test
    public void keychainWritesFileAndReadsItBack() throws Exception {
        BBKeyChainUtil.setKeyChain("a", "1");
        BBKeyChainUtil.setKeyChain("b", "2");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<keychain>"));
        BBKeyChainUtil.keyChainPo = null;
        assertEquals("1", BBKeyChainUtil.getKeyChain("a"));
        assertEquals("2", BBKeyChainUtil.getKeyChain("b"));
        // bband_init reads "0" even though this test never set it.
        assertEquals("0", BBKeyChainUtil.getKeyChain("bband_init"));

        assertTrue(BBKeyChainUtil.deleteKeyChain("a"));
        BBKeyChainUtil.keyChainPo = null;
        assertEquals("", BBKeyChainUtil.getKeyChain("a"));
        assertEquals("2", BBKeyChainUtil.getKeyChain("b"));

        // An empty key is not stored: the get returns "" and containsKeyChain reports false.
        BBKeyChainUtil.setKeyChain("", "x");
        assertEquals("", BBKeyChainUtil.getKeyChain(""));
        assertFalse(BBKeyChainUtil.containsKeyChain(""));
    }

    @Test
    public void keychainWithBadXmlLeavesStoreUnloaded() throws Exception {
        file.getParentFile().mkdirs();
        // The truncated document makes the load fail, so the get falls back to "" and the cached
        // store stays null.
        Files.write(file.toPath(), "<keychain><item key=".getBytes(StandardCharsets.UTF_8));
        assertEquals("", BBKeyChainUtil.getKeyChain("a"));
        assertNull(BBKeyChainUtil.keyChainPo);
    }

    @Test
    public void swapLastTwoChars() {
        assertEquals("abdc", BBStringUtil.swapLastTwoChars("abcd"));
        assertEquals("", BBStringUtil.swapLastTwoChars(""));
        assertEquals("", BBStringUtil.swapLastTwoChars(null));
    }

    @Test
    public void constGettersReadByNameOrGiveDefaults() {
        Const.TV = true;
        try {
            // TV is set back in finally, so a failed assertion still leaves it false for other
            // tests.
            assertTrue(ReflectFrameworkConstUtil.getStaticPropertyB_S("TV"));
        } finally {
            Const.TV = false;
        }
        // The remaining calls show each getter's fallback for these names: false, 0 or null.
        assertFalse(ReflectFrameworkConstUtil.getStaticPropertyB_S("GAMENAME"));
        assertEquals(0, ReflectFrameworkConstUtil.getStaticPropertyL_S("TV"));
        assertNull(ReflectFrameworkConstUtil.getStaticPropertyS_S("FULL_SCREEN"));
        assertNull(ReflectFrameworkConstUtil.getStaticPropertySs_S("PLUGIN_NAMES"));
        assertNull(ReflectFrameworkConstUtil.getStaticPropertySss_S("SHARE_PLATFORMS_SET"));
    }

    @Test
    public void wideScreenIsCappedAt16to9UnlessF1() {
        // Landscape 2340x1080 is wider than 16:9, so the width is cut to 1080*16/9 = 1920. The 420
        // px left over splits into 210 on each side.
        ScreenLayout layout = new ScreenLayout(new ScreenInfo(2340, 1080), true, false);
        assertEquals(1920, layout.getDrawWidth());
        assertEquals(1080, layout.getDrawHeight());
        assertEquals(210, layout.getOffsetY());

        // With F1 set, the full 2340 width is drawn and no offset is kept.
        App.get().config.putBoolean("F1", true);
        layout = new ScreenLayout(new ScreenInfo(2340, 1080), true, false);
        assertEquals(2340, layout.getDrawWidth());
        assertEquals(0, layout.getOffsetY());
    }

    @Test
    public void resolutionBranches() {
        assertEquals("960*640", App.get().config.getString("SCREEN_RESOLUTION"));
        // Portrait with 960*640 (3:2) resources: width 720 fits, height is 720*3/2 = 1080, and the
        // 200 px left of 1280 split into an offset of 100.
        ScreenLayout layout = new ScreenLayout(new ScreenInfo(1280, 720), false, false);
        assertEquals(720, layout.getDrawWidth());
        assertEquals(1080, layout.getDrawHeight());
        assertEquals(100, layout.getOffsetX());

        // resources wider than the screen
        layout = new ScreenLayout(new ScreenInfo(1024, 768), false, false);
        // Here height is the limit: 1024 gives 1024*2/3 = 682.67, truncated to 682, with
        // (768-682)/2 = 43 as the offset.
        assertEquals(1024, layout.getDrawHeight());
        assertEquals(682, layout.getDrawWidth());
        assertEquals(43, layout.getOffsetY());

        // equal ratio
        layout = new ScreenLayout(new ScreenInfo(1920, 1280), false, false);
        assertEquals(1920, layout.getDrawWidth());
        assertEquals(1280, layout.getDrawHeight());

        App.get().config.putString("SCREEN_RESOLUTION", "960*540");
        // At 960*540 (16:9), the 1080 width gives a height of 1080*16/9 = 1920 and an offset of
        // (2340-1920)/2 = 210.
        layout = new ScreenLayout(new ScreenInfo(2340, 1080), false, false);
        assertEquals(1080, layout.getDrawWidth());
        assertEquals(1920, layout.getDrawHeight());
        assertEquals(210, layout.getOffsetX());
    }
}
