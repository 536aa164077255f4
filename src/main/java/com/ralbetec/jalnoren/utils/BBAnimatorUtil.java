package com.ralbetec.jalnoren.utils;

import android.view.MotionEvent;
import android.view.View;

public class BBAnimatorUtil {

    /**
     * Shrinks the view while pressed (no click sound ships with the app); the click itself
     * still goes to the view's click listener.
     */
    public static class OnScaleAndSoundTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
