package com.syvero.content.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Picture helpers of the content editor.
 */
public class RichEditUtil {

    /**
     * Width and height of a local picture, read from its header; null when it is no picture.
     */
    public static int[] getImageWH(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }
}
