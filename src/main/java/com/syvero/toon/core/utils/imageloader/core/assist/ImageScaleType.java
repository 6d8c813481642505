package com.syvero.toon.core.utils.imageloader.core.assist;

/**
 * How a loaded image is scaled for its view. EXACTLY: decoded to the view's size.
 */
public enum ImageScaleType {
    EXACTLY
}
