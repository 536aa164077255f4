package com.jalnoren.core.interfaces;

/**
 * A platform that serves banners.
 */
public interface BannerAdProvider {
    boolean addBanner(int gravity);

    void removeBanner();
}
