package com.syvero.toon.core.utils.imageloader.core.assist;

/**
 * The size (in pixels) an image is decoded for.
 */
public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
