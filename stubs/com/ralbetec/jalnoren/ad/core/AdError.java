package com.ralbetec.jalnoren.ad.core;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): why an ad failed.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + message + "}";
    }
}
