package com.syvero.toon.configs;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The app's directories. Fields marked @FilePathAnnotation(localFilePath = true) are directories
 * the welcome screen creates at start.
 */
public class CommonFilePathConfig {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface FilePathAnnotation {
        boolean localFilePath() default false;
    }

    /** Name of the app's directory. */
    public static String APP_DIR_NAME = "toon";

    @FilePathAnnotation(localFilePath = true)
    public static String DIR_APP_NAME = "";

    @FilePathAnnotation(localFilePath = true)
    public static String DIR_APP_CACHE_FILE = "";

    @FilePathAnnotation(localFilePath = true)
    public static String DIR_APP_CACHE_VIDEO = "";

    @FilePathAnnotation(localFilePath = true)
    public static String DIR_APP_CACHE_VOICE = "";

    @FilePathAnnotation(localFilePath = true)
    public static String DIR_APP_CACHE_CAMERA = "";

    /** The cached welcome page (image and background). */
    @FilePathAnnotation(localFilePath = true)
    public static String DIR_APP_WELCOME = "";

    /**
     * Puts the directories under external storage, or under the app's cache when it is not mounted.
     */
    public static void init(Context context) {
        File base;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory() != null) {
            base = Environment.getExternalStorageDirectory();
        } else {
            base = context.getCacheDir();
        }
        DIR_APP_NAME = base.getAbsolutePath() + "/" + APP_DIR_NAME;
        DIR_APP_CACHE_FILE = DIR_APP_NAME + "/cache/file";
        DIR_APP_CACHE_VIDEO = DIR_APP_NAME + "/cache/video";
        DIR_APP_CACHE_VOICE = DIR_APP_NAME + "/cache/voice";
        DIR_APP_CACHE_CAMERA = DIR_APP_NAME + "/cache/camera";
        DIR_APP_WELCOME = DIR_APP_NAME + "/welcome";
    }
}
