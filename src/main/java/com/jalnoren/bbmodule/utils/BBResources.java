package com.jalnoren.bbmodule.utils;

import android.content.Context;

/**
 * Finds resources of the app package by name.
 */
public class BBResources {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
