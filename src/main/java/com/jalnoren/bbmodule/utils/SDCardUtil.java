/*
 * Builds the external storage path and checks or creates folders and files on it through File
 * tests.
 */
package com.jalnoren.bbmodule.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths on the external storage.
 */
public class SDCardUtil {

    /** The storage root, ending in "/". */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public static boolean checkDirExist(String dir) {
        return new File(dir).isDirectory();
    }

    /**
     * mkdirs also creates missing parent folders, and returns false when the folder already
     * exists.
     */
    public static boolean createDir2SDCard(String dir) {
        return new File(dir).mkdirs();
    }

    public static boolean checkFileExist(String dir, String fileName) {
        return new File(dir, fileName).isFile();
    }
}
