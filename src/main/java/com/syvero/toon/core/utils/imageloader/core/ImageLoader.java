/*
 * Shows images in image views using a pool of three threads, with an optional in-memory cache of
 * decoded bitmaps. displayImage marks the view with the requested uri in its tag and serves a
 * cache hit at once; otherwise it shows the placeholder the options ask for and decodes on the
 * pool. Results are posted to the main thread and applied only while the view's tag still names
 * that uri, so a recycled view keeps its newest image. loadImage does the same fetch for a
 * listener instead of a view, and all bitmaps come from ToonImageLoader.
 */
package com.syvero.toon.core.utils.imageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.syvero.toon.core.utils.imageloader.core.assist.ImageSize;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.core.utils.imageloader.core.assist.SimpleImageLoadingListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images (http(s) URLs through IPGroupMgr, or file:// paths) off the main thread and shows
 * them in image views. A view shows only the image it was last asked for.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The cache limit is 8 MiB counted in bytes, so a 100 by 100 ARGB_8888 bitmap takes 40,000
     * bytes of it; the least recently used entries are evicted first.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private ImageLoader() {
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options) {
        // The tag is set before anything else, so a load started for an earlier uri on this view
        // is ignored when it finishes.
        imageView.setTag(uri);
        Bitmap cached = uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            // A cache hit skips the reset and the placeholders and needs no pool thread.
            imageView.setImageBitmap(cached);
            return;
        }
        if (options != null && options.isResetViewBeforeLoading()) {
            imageView.setImageDrawable(null);
        }
        // With no uri the empty-uri image is shown; without one the view is left as it is, or
        // cleared if reset was asked for.
        if (uri == null || uri.isEmpty()) {
            if (options != null && options.getImageForEmptyUri() != 0) {
                imageView.setImageResource(options.getImageForEmptyUri());
            }
            return;
        }
        if (options != null && options.getImageOnLoading() != 0) {
            imageView.setImageResource(options.getImageOnLoading());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    if (options != null && options.getImageOnFail() != 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The failure image, too, is applied only while the view still
                                // waits for this uri.
                                if (uri.equals(imageView.getTag())) {
                                    imageView.setImageResource(options.getImageOnFail());
                                }
                            }
                        });
                    }
                    return;
                }
                if (options != null && options.isCacheInMemory()) {
                    // Caching happens on the pool thread even when the view has moved on, so a
                    // later request for this uri is served from memory; LruCache synchronizes
                    // itself.
                    memoryCache.put(uri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads an image for no view and hands it (null when it cannot be loaded) to the listener on
     * the main thread. The size is a wish; the image is decoded as stored.
     */
    public void loadImage(final String uri, ImageSize targetSize, final DisplayImageOptions options,
                          final SimpleImageLoadingListener listener) {
        Bitmap cached = uri == null ? null : memoryCache.get(uri);
        // A null uri or a cache hit is answered at once on the caller's thread, with a null bitmap
        // for the null uri.
        if (cached != null || uri == null) {
            if (listener != null) {
                listener.onLoadingComplete(uri, null, cached);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null && options != null && options.isCacheInMemory()) {
                    memoryCache.put(uri, bitmap);
                }
                // For a fetched image the listener is always called on the main thread, with null
                // when loading failed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadingComplete(uri, null, bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        return ToonImageLoader.getInstance().loadBitmap(uri);
    }
}
