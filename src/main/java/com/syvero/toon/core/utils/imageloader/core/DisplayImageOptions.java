package com.syvero.toon.core.utils.imageloader.core;

import android.graphics.Bitmap;

import com.syvero.toon.core.utils.imageloader.core.assist.ImageScaleType;

/**
 * How ImageLoader shows one image: whether the view is cleared before loading and whether the
 * decoded image is kept in the memory cache.
 */
public final class DisplayImageOptions {

    private final boolean resetViewBeforeLoading;
    private final boolean cacheInMemory;
    private final int imageOnLoading;
    private final int imageForEmptyUri;
    private final int imageOnFail;

    private DisplayImageOptions(Builder builder) {
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
    }

    /** Drawable ids shown while loading, for an empty uri and on failure; 0 = none. */
    public int getImageOnLoading() {
        return imageOnLoading;
    }

    public int getImageForEmptyUri() {
        return imageForEmptyUri;
    }

    public int getImageOnFail() {
        return imageOnFail;
    }

    public boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public static class Builder {
        private boolean resetViewBeforeLoading;
        private boolean cacheInMemory;
        private int imageOnLoading;
        private int imageForEmptyUri;
        private int imageOnFail;

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder showImageOnLoading(int imageRes) {
            imageOnLoading = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageOnFail = imageRes;
            return this;
        }

        /** Images are fetched anew each time (no disk cache here). */
        public Builder cacheOnDisk(boolean cacheOnDisk) {
            return this;
        }

        /** Images are decoded as ARGB_8888 here. */
        public Builder bitmapConfig(Bitmap.Config config) {
            return this;
        }

        /** Images are decoded as stored here. */
        public Builder imageScaleType(ImageScaleType imageScaleType) {
            return this;
        }

        /** EXIF orientation is not read here. */
        public Builder considerExifParams(boolean considerExifParams) {
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
