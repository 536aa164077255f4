/*
 * Decodes bitmaps from a file path or from the app's assets, returning null when either fails.
 */
package com.jalnoren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /** null when the file is missing or unreadable */
    public static Bitmap getBitmapFromPath(String path) {
        // A missing path or a directory gives null without decoding, and decodeFile itself gives
        // null for unreadable data.
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    public static Bitmap getBitmapFromAssets(String path) {
        try (InputStream in = App.get().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
