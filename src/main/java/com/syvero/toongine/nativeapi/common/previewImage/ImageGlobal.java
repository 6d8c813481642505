/*
 * Holds the images a preview pages through, each source string wrapped in an ImageSource, and
 * hands out the shared ImageLoader instance.
 */
package com.syvero.toongine.nativeapi.common.previewImage;

import android.content.Context;

import com.syvero.toon.core.utils.imageloader.core.ImageLoader;
import com.syvero.toongine.nativeapi.common.previewImage.images.ImageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The images a preview pages through, and the loader that shows them.
 */
public class ImageGlobal {

    private final List<ImageSource> images = new ArrayList<>();

    public static ImageLoader getImageLoader(Context context) {
        return ImageLoader.getInstance();
    }

    public void setImages(List<String> sources) {
        // Replaces the whole list rather than appending; a null list leaves the preview with no
        // images.
        images.clear();
        if (sources != null) {
            for (String source : sources) {
                images.add(new ImageSource(source));
            }
        }
    }

    public int getTestImagesCount() {
        return images.size();
    }

    /**
     * Valid positions run from 0 to getTestImagesCount() - 1; anything else throws
     * IndexOutOfBoundsException.
     */
    public ImageSource getImage(int position) {
        return images.get(position);
    }
}
