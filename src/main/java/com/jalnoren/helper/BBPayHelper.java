/*
 * isPaid is false when the purchases plugin is unavailable, and otherwise follows the plugin's
 * no-ad state.
 */
package com.jalnoren.helper;

import com.jalnoren.plugins.interfaces.IGooglePlayPurchases;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;

public class BBPayHelper {

    /** 已购买去广告 */
    public static boolean isPaid() {
        IGooglePlayPurchases plugin = GooglePlayPurchasesPao.INSTANCE.getPlugin();
        return plugin != null && plugin.isNoAd();
    }
}
