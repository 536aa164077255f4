package com.jalnoren.app;

/**
 * App constants.
 */
public class C {
    public static class Path {
        /** The app's own files folder, ending in "/". */
        public static final String SELF_PATH = App.get().getFilesDir().getPath() + "/";
    }
}
