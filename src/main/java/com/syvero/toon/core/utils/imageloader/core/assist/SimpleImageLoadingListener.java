package com.syvero.toon.core.utils.imageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told when ImageLoader.loadImage has an image; override what you need.
 */
public class SimpleImageLoadingListener {

    /** The image, decoded; null when it could not be loaded. view is null for loadImage. */
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
