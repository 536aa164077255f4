/*
 * Holds at most one MediaPlayer for sound effects in a shared instance. paused marks a stop made
 * by pause, so onResume restarts only an effect that pause stopped.
 */
package com.jalnoren.utils;

import android.media.MediaPlayer;

import com.jalnoren.app.App;

/**
 * Plays one sound effect at a time, which pause and onResume follow.
 */
public class SoundUtil {

    private static final SoundUtil INSTANCE = new SoundUtil();

    private MediaPlayer effect;
    private boolean paused;

    public static SoundUtil get() {
        return INSTANCE;
    }

    public void playEffect(int rawId) {
        // Frees the previous effect first, so a new one cuts it off.
        releaseEffect();
        effect = MediaPlayer.create(App.get(), rawId);
        // create returns null when the resource cannot be played.
        if (effect != null) {
            effect.start();
        }
    }

    public void pause() {
        if (effect != null && effect.isPlaying()) {
            effect.pause();
            paused = true;
        }
    }

    public void onResume() {
        if (effect != null && paused) {
            effect.start();
        }
        paused = false;
    }

    public void releaseEffect() {
        if (effect != null) {
            effect.release();
            effect = null;
        }
        paused = false;
    }
}
