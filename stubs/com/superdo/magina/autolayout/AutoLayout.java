package com.superdo.magina.autolayout;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Replacement for the auto-layout library, which no registry serves: layouts are designed for a
 * screen whose short side is 1080 units, and a unit is that share of this screen's short side.
 */
public class AutoLayout {

    private static final float DESIGN_SHORT_SIDE = 1080f;

    /** Pixels per design unit on this screen. */
    public static float getUnitSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_SHORT_SIDE;
    }
}
