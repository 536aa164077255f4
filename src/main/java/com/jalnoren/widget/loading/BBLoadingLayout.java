/*
 * A hidden overlay that showLoading makes visible with its spinner. pauseLoading hides only the
 * spinner, continueLoading shows both again, and hideLoading hides the whole overlay.
 */
package com.jalnoren.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A dimmed full-screen loading spinner.
 */
public class BBLoadingLayout extends FrameLayout {

    private final ProgressBar progress;

    public BBLoadingLayout(Context context) {
        super(context);
        // Alpha 153 of 255, about 60% black.
        setBackgroundColor(Color.argb(153, 0, 0, 0));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // Also restores a spinner hidden by pauseLoading.
        progress.setVisibility(VISIBLE);
    }

    /** The spinner stops while the page is in the background. */
    public void pauseLoading() {
        progress.setVisibility(INVISIBLE);
    }

    public void continueLoading() {
        showLoading();
    }

    public void hideLoading() {
        // The spinner's own visibility stays as it was until the next showLoading.
        setVisibility(GONE);
    }
}
