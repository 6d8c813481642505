package com.syvero.toon.common.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import java.io.File;

/**
 * Camera and media helpers.
 */
public class CameraUtils {

    /** Lets the media scanner index a file that was just written; paths that are no file are ignored. */
    public static void refreshingMediaScanner(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
