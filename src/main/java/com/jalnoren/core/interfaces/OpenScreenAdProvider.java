package com.jalnoren.core.interfaces;

/**
 * A platform that serves open-screen ads.
 */
public interface OpenScreenAdProvider {
    boolean isOpenScreenReady();

    void showOpenScreen();
}
