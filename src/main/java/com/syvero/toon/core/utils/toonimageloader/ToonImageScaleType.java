package com.syvero.toon.core.utils.toonimageloader;

/**
 * How a loaded image is sized: NONE keeps the full image, EXACTLY scales it down to the target
 * view's size.
 */
public enum ToonImageScaleType {
    NONE,
    EXACTLY
}
