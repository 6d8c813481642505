package com.syvero.toon.core.utils.toonimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.syvero.network.common.IPGroupMgr;
import com.syvero.toon.R;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ThreadPool;
import com.solvotec.logger.log.ToonLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images (http/https URLs, file:// URIs, local paths, drawable://id) into ImageViews on the
 * pool, with a memory cache and a disk cache for downloads.
 */
public class ToonImageLoader {

    private static final String TAG = "ToonImageLoader";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ToonImageLoader instance;
    /**
     * No placeholder ids are set (0), so the view keeps its current image while loading and on
     * failure.
     */
    private static final ToonDisplayImageConfig DEFAULT_CONFIG = new ToonDisplayImageConfig.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Has width and height of 0, so loadBitmap always decodes at full size.
     */
    private static final ToonDisplayImageConfig NO_CACHE_CONFIG = new ToonDisplayImageConfig.Builder().build();

    private final LruCache<String, Bitmap> mMemoryCache;
    /**
     * Stays null until init is called; download then skips the disk cache. init and download both
     * touch it only under this object's lock.
     */
    private File mDiskCacheDir;

    private ToonImageLoader() {
        // The cache budget is one eighth of the maximum heap, in KB. For example, a 256 MB heap
        // gives 262144 KB / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Gives the size in KB to match the budget's unit. A 100x100 ARGB_8888 bitmap is
                // 40000 bytes, which counts as 39 KB.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static ToonImageLoader getInstance() {
        if (instance == null) {
            synchronized (ToonImageLoader.class) {
                if (instance == null) {
                    instance = new ToonImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the disk cache under the app's cache directory.
     */
    public synchronized void init(Context context) {
        mDiskCacheDir = new File(context.getCacheDir(), "images");
        if (!mDiskCacheDir.exists() && !mDiskCacheDir.mkdirs()) {
            ToonLog.log_e(TAG, "can't create " + mDiskCacheDir);
        }
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, DEFAULT_CONFIG);
    }

    public void displayImage(final String uri, final ImageView imageView, ToonDisplayImageConfig config) {
        if (imageView == null) {
            return;
        }
        final ToonDisplayImageConfig options = config == null ? DEFAULT_CONFIG : config;
        // The tag is set before any early return, so even an empty URI overrides a load still
        // pending for this view.
        imageView.setTag(R.id.common_image_uri_tag, uri);
        if (TextUtils.isEmpty(uri)) {
            setResource(imageView, options.imageForEmptyUri);
            return;
        }
        // The size is read on the calling thread and is 0 before layout. In that case decode does
        // not subsample and the key ends in "#0x0", so the same URI at each view size gets its own
        // cache entry, e.g. "a.png#120x80".
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        final String cacheKey = uri + "#" + width + "x" + height;
        Bitmap cached = options.cacheInMemory ? mMemoryCache.get(cacheKey) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        setResource(imageView, options.imageOnLoading);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any exception, including a bad drawable id or a missing file, is logged.
                    // bitmap then stays null and the failure image is shown.
                    bitmap = load(uri, options, width, height);
                } catch (Exception e) {
                    ToonLog.log_e(TAG, "load " + uri + " failed: " + e);
                }
                if (bitmap != null && options.cacheInMemory) {
                    // This write happens on a pool thread; LruCache synchronizes its own methods.
                    mMemoryCache.put(cacheKey, bitmap);
                }
                final Bitmap result = bitmap;
                // Views may only be touched on the main thread, so the result is posted to the
                // main handler.
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Object tag = imageView.getTag(R.id.common_image_uri_tag);
                        // If the view was given another URI since this load started, for example a
                        // recycled list row, this result is dropped.
                        if (!uri.equals(tag)) {
                            return;
                        }
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else {
                            setResource(imageView, options.imageOnFail);
                        }
                    }
                });
            }
        });
    }

    public void clearMemoryCache() {
        mMemoryCache.evictAll();
    }

    private static void setResource(ImageView imageView, int resId) {
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Loads the image of uri (http, file or drawable) on the calling thread, as stored, without
     * the caches; null when it cannot be loaded.
     */
    public Bitmap loadBitmap(String uri) {
        // A null or unsupported URI throws inside load and comes back here as null.
        try {
            return load(uri, NO_CACHE_CONFIG, 0, 0);
        } catch (Exception e) {
            ToonLog.log_e(TAG, "load " + uri + " failed: " + e);
            return null;
        }
    }

    private Bitmap load(String uri, ToonDisplayImageConfig options, int width, int height) throws Exception {
        if (uri.startsWith("drawable://")) {
            Context context = AppContextUtils.getAppContext();
            return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri.substring(11)));
        }
        byte[] data;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            data = download(uri, options.cacheOnDisk);
        } else {
            String path = uri.startsWith("file://") ? uri.substring(7) : uri;
            data = readAll(new java.io.FileInputStream(path));
        }
        return decode(data, options, width, height);
    }

    private byte[] download(String url, boolean cacheOnDisk) throws Exception {
        File cacheFile = null;
        synchronized (this) {
            if (cacheOnDisk && mDiskCacheDir != null) {
                // The file name is the URL's hash code in hex plus the URL's length.
                cacheFile = new File(mDiskCacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
            }
        }
        if (cacheFile != null && cacheFile.exists()) {
            return readAll(new java.io.FileInputStream(cacheFile));
        }
        // The request goes to the address that IPGroupMgr's toServerUrl returns for the URL.
        // Connecting and reading each time out after 15 s, and any status other than 200 fails the
        // load.
        HttpURLConnection connection = (HttpURLConnection) new URL(IPGroupMgr.getInstance().toServerUrl(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            byte[] data = readAll(connection.getInputStream());
            if (cacheFile != null) {
                // Writes to a temporary file in the same directory and then renames it, so the
                // cache file is never seen half-written. If the rename fails, the temporary file
                // is removed and the bytes are still returned.
                File tmpFile = File.createTempFile(cacheFile.getName(), ".tmp", cacheFile.getParentFile());
                try {
                    try (FileOutputStream out = new FileOutputStream(tmpFile)) {
                        out.write(data);
                    }
                    if (!tmpFile.renameTo(cacheFile)) {
                        tmpFile.delete();
                    }
                } catch (IOException e) {
                    // If the write fails, the temporary file is removed and the error propagates,
                    // so the load fails even though the download itself completed.
                    tmpFile.delete();
                    throw e;
                }
            }
            return data;
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        // try-with-resources closes the caller's stream once it has been read in 8 KB chunks.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Bitmap decode(byte[] data, ToonDisplayImageConfig options, int width, int height) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = options.bitmapConfig;
        // Picks the largest power-of-two sample that keeps both dimensions at or above the target.
        // For 1000x800 into 200x150: sample 2 gives 500x400 and sample 4 gives 250x200, both large
        // enough; at 8 the width would be 125, which is below 200, so the sample is 4 and the
        // bitmap is 250x200.
        if (options.imageScaleType == ToonImageScaleType.EXACTLY && width > 0 && height > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // A bounds-only decode fills in outWidth and outHeight without allocating pixels. For
            // undecodable data they are -1, so the sample stays 1.
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            decodeOptions.inSampleSize = sample;
        }
        // Returns null for undecodable data, which displayImage turns into the failure image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
    }
}
