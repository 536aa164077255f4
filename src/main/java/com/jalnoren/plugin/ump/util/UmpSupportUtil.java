package com.jalnoren.plugin.ump.util;

import com.jalnoren.app.App;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class UmpSupportUtil {

    /** Regions where the consent form applies: the EEA, the United Kingdom and Switzerland. */
    private static final Set<String> REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    /** Whether the device's region is one where the consent form applies. */
    public static boolean isSupported() {
        Locale locale = App.get().getResources().getConfiguration().getLocales().get(0);
        return REGIONS.contains(locale.getCountry().toUpperCase(Locale.US));
    }
}
