package com.jalnoren.base;

import android.content.Intent;

/**
 * A plug-in of the older kind: App creates it, MainActivity forwards its results.
 */
public abstract class BasePlugin {

    public void onCreate() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
