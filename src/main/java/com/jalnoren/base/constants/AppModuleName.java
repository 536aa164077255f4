package com.jalnoren.base.constants;

/**
 * Names the modules are registered under.
 */
public class AppModuleName {
    public static final String GooglePlayPurchases = "GooglePlayPurchases";
}
