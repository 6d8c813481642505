/*
 * Holds the options for one image display: placeholder images, caching and decoding. A call chain
 * on Builder sets the values and build() copies them into final fields, which ToonImageLoader
 * reads directly within the package. Any option left unset keeps its default: no placeholders,
 * both caches off, ARGB_8888 pixels and EXACTLY scaling.
 */
package com.syvero.toon.core.utils.toonimageloader;

import android.graphics.Bitmap;

/**
 * Options of one image display: placeholder images, caching, decoding.
 */
public class ToonDisplayImageConfig {

    /**
     * Drawable resource ids for loading, empty URI and failure; 0 means nothing is shown, because
     * the loader's setResource skips 0 and leaves the view's current image in place.
     */
    final int imageOnLoading;
    final int imageForEmptyUri;
    final int imageOnFail;
    /**
     * When false, displayImage neither looks up nor stores the decoded bitmap in the memory LRU.
     */
    final boolean cacheInMemory;
    /**
     * Applies only to http/https downloads; local files and drawables are never written to the
     * disk cache.
     */
    final boolean cacheOnDisk;
    final boolean considerExifParams;
    /**
     * Passed to BitmapFactory as inPreferredConfig.
     */
    final Bitmap.Config bitmapConfig;
    /**
     * EXACTLY subsamples the decode to the target view's size, but only when that size is known
     * (non-zero); NONE always decodes at full size.
     */
    final ToonImageScaleType imageScaleType;
    /** The image format asked of the image server, e.g. ".webp"; decoding takes any format. */
    final String format;
    /** Extra for the downloader (e.g. a file-cloud token); plain HTTP downloads here do not need it. */
    final Object extraForDownloader;

    /**
     * Private, so build() is the only way to get an instance, and every field is fixed from then
     * on.
     */
    private ToonDisplayImageConfig(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExifParams = builder.considerExifParams;
        bitmapConfig = builder.bitmapConfig;
        imageScaleType = builder.imageScaleType;
        format = builder.format;
        extraForDownloader = builder.extraForDownloader;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageForEmptyUri;
        private int imageOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExifParams;
        /**
         * ARGB_8888 uses 4 bytes per pixel; the loader sizes its memory cache from these bytes.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private ToonImageScaleType imageScaleType = ToonImageScaleType.EXACTLY;
        private String format;
        private Object extraForDownloader;

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            considerExifParams = consider;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder imageScaleType(ToonImageScaleType type) {
            imageScaleType = type;
            return this;
        }

        public Builder extraForDownloader(Object extra) {
            extraForDownloader = extra;
            return this;
        }

        public Builder setFormat(String format) {
            this.format = format;
            return this;
        }

        /**
         * Each call takes a snapshot, so changing the builder afterwards does not alter configs
         * that were already built.
         */
        public ToonDisplayImageConfig build() {
            return new ToonDisplayImageConfig(this);
        }
    }
}
