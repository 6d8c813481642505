package com.syvero.toon.common.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /** Deletes everything inside the folder (the folder itself stays). */
    public static void deleteAllFiles(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteAllFiles(f.getAbsolutePath());
            }
            f.delete();
        }
    }
}
