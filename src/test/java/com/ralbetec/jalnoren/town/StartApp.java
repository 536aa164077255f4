/*
 * Launches one activity under Robolectric with native graphics so its views really render. The
 * activity and its string extras come from system properties, then the activity is created and
 * resumed and the main looper runs one second of posted work. Finally the decor view's tree is
 * printed and drawn into a PNG.
 */
package com.ralbetec.jalnoren.town;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its Android host (see README):
 * -Dscreen=activity class (default MainActivity), -Dextras=k=v,k=v, -Dshot=PNG path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // the host's media player plays any sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // An unknown class name throws ClassNotFoundException, and a class that is not an Activity
        // throws ClassCastException.
        Class<? extends Activity> screen = Class.forName(System.getProperty("screen", MainActivity.class.getName()))
                .asSubclass(Activity.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        // An empty property splits to one empty piece, which has no '=' and adds nothing;
        // "a=1,b=x=y" puts a as "1" and b as "x=y", since each pair splits at its first '='.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Tasks posted to the main looper while the activity was set up, and due within one
        // second, run here, before the view tree is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // createBitmap throws on a zero width or height, so this needs the decor view to have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOT " + shot + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * Prints depth-first with two more spaces per level; left and top are relative to the parent.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getLeft() + "," + view.getTop()
                + " " + view.getWidth() + "x" + view.getHeight() + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
