package com.jalnoren.plugin.ump.manager;

public class UmpHomeInitializer {

    /** A new home page has no age page over it yet. */
    public static void init() {
        UmpConsentManager.getInstance().setVerifying(false);
    }
}
