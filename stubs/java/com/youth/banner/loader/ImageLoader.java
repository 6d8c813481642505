/*
 * Stands in for com.youth.banner (the "banner" library, 1.4.x, not served on Maven Central):
 * the app's image loader draws each banner item into the ImageView the banner made for it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
