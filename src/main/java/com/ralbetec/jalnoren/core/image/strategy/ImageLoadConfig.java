/*
 * Holds the placeholder and error drawable ids, set through a Builder and fixed once build copies
 * them.
 */
package com.ralbetec.jalnoren.core.image.strategy;

/**
 * How an image is loaded: the drawables shown while loading and on failure.
 */
public class ImageLoadConfig {

    private final int placeHolderResId;
    private final int errorResId;

    /**
     * Copies the values, so changing the Builder afterwards leaves this config as it was.
     */
    private ImageLoadConfig(Builder builder) {
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public static class Builder {
        /**
         * Ids never set stay 0.
         */
        private int placeHolderResId;
        private int errorResId;

        public Builder setPlaceHolderResId(int resId) {
            placeHolderResId = resId;
            return this;
        }

        public Builder setErrorResId(int resId) {
            errorResId = resId;
            return this;
        }

        /**
         * Each call gives a new config from the Builder's current values.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
