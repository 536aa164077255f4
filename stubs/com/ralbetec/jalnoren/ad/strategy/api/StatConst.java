package com.ralbetec.jalnoren.ad.strategy.api;

/**
 * Ad SDK stand-in (an ad service, not rebuilt here): statistics constants.
 */
public class StatConst {
    public static class ShowFailReason {
        public static final String IS_VIP = "is_vip";
        public static final String NOT_FILLED = "not_filled";
    }
}
