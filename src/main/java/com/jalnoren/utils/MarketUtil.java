/*
 * Opens a package's app market page through ActivityUtils, from the current activity when there is
 * one.
 */
package com.jalnoren.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class MarketUtil {

    /** Opens the app market's page of the package. */
    public static void openDownloadMarket(String packageName) {
        try {
            ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
