/*
 * Stand-in for the HaiXin liveness SDK's com.livedetect.utils.FileUtils (the SDK itself is not
 * served anywhere). The real init unpacks the SDK's native models to local storage; the stand-in
 * detector needs no models, so init only makes the SDK's working folder.
 */
package com.livedetect.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "livedetect");
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.i("FileUtils", "cannot create " + dir);
        }
    }
}
