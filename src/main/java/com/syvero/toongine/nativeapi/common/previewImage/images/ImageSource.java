package com.syvero.toongine.nativeapi.common.previewImage.images;

/**
 * One previewed image: its original (a URL, or base64 data, as the preview's image type says).
 */
public class ImageSource {

    /** One form of the image. */
    public static class Image {
        public final String source;

        public Image(String source) {
            this.source = source;
        }
    }

    private final Image origin;

    public ImageSource(String origin) {
        this.origin = new Image(origin);
    }

    public Image getOrigin() {
        return origin;
    }
}
