/*
 * Loads a URL into an ImageView with Glide, under the application context, showing the config's
 * placeholder while loading and its error image on failure.
 */
package com.jalnoren.managers;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;

public class BBImageLoader {

    public static void loadImage(ImageView view, String url, ImageLoadConfig config) {
        Glide.with(view.getContext().getApplicationContext())
                .load(url)
                .placeholder(config.getPlaceHolderResId())
                .error(config.getErrorResId())
                .into(view);
    }
}
