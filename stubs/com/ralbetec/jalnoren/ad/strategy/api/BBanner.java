package com.ralbetec.jalnoren.ad.strategy.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.BAdInfo;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): a banner is a plain blue view reading "Ad"
 * with a "Close" tab. It loads at once and reports show (once laid out), click, fail and close to
 * its listener.
 */
public class BBanner {

    private final Context context;
    private final BAdInfo info;
    private BBannerListener listener;
    private FrameLayout adView;
    private boolean loaded;

    public BBanner(Context context, int placementId) {
        this.context = context.getApplicationContext();
        this.info = new BAdInfo(placementId);
    }

    public void load(BBannerListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onLoad(info);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(ViewGroup container) {
        if (!loaded) {
            listener.onFail(new AdError(1, "not loaded"));
            return;
        }
        if (adView == null) {
            adView = new FrameLayout(context);
            adView.setBackgroundColor(Color.rgb(21, 101, 192));
            TextView label = new TextView(context);
            label.setText("Ad");
            label.setTextColor(Color.WHITE);
            adView.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            TextView close = new TextView(context);
            close.setText("Close");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(v -> close());
            adView.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
            adView.setOnClickListener(v -> listener.onClick(info));
        }
        detach();
        adView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                v.removeOnLayoutChangeListener(this);
                listener.onShow(info);
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(-1, -1));
    }

    public void destroy() {
        detach();
        loaded = false;
    }

    private void close() {
        destroy();
        listener.onClose(info);
    }

    private void detach() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
