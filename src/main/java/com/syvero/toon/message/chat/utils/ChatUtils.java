package com.syvero.toon.message.chat.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.message.interfaces.ICustomImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Image helpers of the chat: the file an image message sends, image sizes, thumbnail URLs.
 */
public final class ChatUtils {

    /** JPEG quality of a compressed (not original) image. */
    static final int COMPRESS_QUALITY = 80;
    private static final ChatUtils INSTANCE = new ChatUtils();

    private ChatUtils() {
    }

    public static ChatUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The file an image message sends: the picked file itself for an original, else a JPEG copy
     * in the camera cache. Its byte size goes into the image bean. Emits an error when the image
     * is missing or cannot be read.
     */
    public Observable<File> setImgChatInfo(final ChatMessageBean bean) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                MessageImageBean image = bean.getImageBean();
                String path = image == null ? null : image.getImagePath();
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    throw new IOException("no image " + path);
                }
                File source = new File(path);
                File result = source;
                if (!image.isOriginal()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        throw new IOException("not an image " + path);
                    }
                    File dir = new File(CommonFilePathConfig.DIR_APP_CACHE_CAMERA);
                    dir.mkdirs();
                    result = new File(dir, bean.getMsgId() + ".jpg");
                    try (OutputStream out = new FileOutputStream(result)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
                    }
                }
                image.setImageSize((int) result.length());
                return result;
            }
        });
    }

    /**
     * {width, height} of the image file; {0, 0} when it cannot be read.
     */
    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * The URL of the thumbnail of an uploaded image.
     */
    public String getImgThumbUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "thumb=1";
    }

    /**
     * Whether the picked image is a gif (by its name).
     */
    public boolean isGif(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase(java.util.Locale.ROOT).endsWith(".gif");
    }

    /**
     * Whether the MIME type is an audio type.
     */
    public boolean isAudioFile(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }

    /**
     * The MIME type of a file suffix (without the dot); "" when unknown.
     */
    public String getMimeTypeBySuffix(String suffix) {
        String mime = suffix == null ? null : android.webkit.MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(suffix.toLowerCase(java.util.Locale.ROOT));
        return mime == null ? "" : mime;
    }

    /**
     * The icon shown for a file of the MIME type.
     */
    public int getIconResFromMime(String mimeType) {
        if (mimeType == null) {
            return com.solvotec.im.R.drawable.chat_file_icon_default;
        }
        if (mimeType.startsWith("image/")) {
            return com.solvotec.im.R.drawable.chat_file_icon_image;
        }
        if (mimeType.startsWith("audio/")) {
            return com.solvotec.im.R.drawable.chat_file_icon_audio;
        }
        if (mimeType.startsWith("video/")) {
            return com.solvotec.im.R.drawable.chat_file_icon_video;
        }
        return com.solvotec.im.R.drawable.chat_file_icon_default;
    }

    /**
     * The list view type of a message type that a plug-in shows with its own panel; 0 for the
     * built-in types. No plug-in message types are registered in this app, so it is always 0.
     */
    public int getCustomContentType(int msgType) {
        return 0;
    }

    /**
     * The plug-in panel of a list view type, or null to use the built-in panel. No plug-in
     * panels are registered in this app.
     */
    public ICustomImpl getCustomViewClass(Activity activity, int viewType) {
        return null;
    }
}
