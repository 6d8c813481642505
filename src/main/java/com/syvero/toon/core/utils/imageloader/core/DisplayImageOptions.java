package com.syvero.toon.core.utils.imageloader.core;

/**
 * How ImageLoader shows one image: whether the view is cleared before loading and whether the
 * decoded image is kept in the memory cache.
 */
public final class DisplayImageOptions {

    private final boolean resetViewBeforeLoading;
    private final boolean cacheInMemory;

    private DisplayImageOptions(Builder builder) {
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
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

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
