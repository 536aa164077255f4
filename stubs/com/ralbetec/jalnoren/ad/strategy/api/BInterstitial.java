package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): an interstitial is a full-screen blue dialog
 * reading "Ad - tap to close"; closing it reports to the given callback.
 */
public class BInterstitial {

    private final Activity activity;

    public BInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void show(Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("Ad - tap to close");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(21, 101, 192));
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
