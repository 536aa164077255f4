package com.standin.consent;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the consent SDK (a Google service, not rebuilt here): it keeps the consent status,
 * says whether the consent form is required, shows the form as a dialog and reports its dismissal.
 */
public final class ConsentService {

    public static final int UNKNOWN = 0;
    public static final int REQUIRED = 1;
    public static final int NOT_REQUIRED = 2;
    public static final int OBTAINED = 3;

    private static int status = UNKNOWN;

    private ConsentService() {
    }

    /** Refreshes the status: a region where the form applies needs consent until it is given. */
    public static void requestInfoUpdate(boolean formApplies) {
        if (status != OBTAINED) {
            status = formApplies ? REQUIRED : NOT_REQUIRED;
        }
    }

    public static int getStatus() {
        return status;
    }

    /** Once a choice was made, the user may change it through the privacy options. */
    public static boolean isPrivacyOptionsRequired() {
        return status == OBTAINED;
    }

    /** Shows the form; either answer is a choice made. */
    public static void showForm(Activity activity, Runnable onDismissed) {
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("We use your data to show you personalised ads.")
                .setPositiveButton("Consent", (dialog, which) -> status = OBTAINED)
                .setNegativeButton("Do not consent", (dialog, which) -> status = OBTAINED)
                .setOnDismissListener(dialog -> onDismissed.run())
                .show();
    }
}
