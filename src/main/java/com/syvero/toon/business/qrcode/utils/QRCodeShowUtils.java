package com.syvero.toon.business.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ScreenUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes for the QR screens.
 */
public class QRCodeShowUtils {

    private static final String TAG = "QRCodeShowUtils";
    /** The code takes this share of the surrounding layout's width. */
    private static final float WIDTH_SHARE = 0.6f;
    private static final int DEFAULT_WIDTH_DP = 200;

    private int mQRCodeWidth;

    /**
     * Sizes the code image to a share of the layout's width (the screen's while the layout is not
     * measured yet) and keeps that size for generateDrawable.
     */
    public void setQRCodeWidth(View wholeView, ImageView qrCodeView) {
        int width = wholeView != null ? wholeView.getWidth() : 0;
        if (width <= 0) {
            width = ScreenUtil.widthPixels;
        }
        mQRCodeWidth = width > 0 ? (int) (width * WIDTH_SHARE) : ScreenUtil.dp2px(DEFAULT_WIDTH_DP);
        if (qrCodeView != null) {
            ViewGroup.LayoutParams params = qrCodeView.getLayoutParams();
            if (params != null) {
                params.width = mQRCodeWidth;
                params.height = mQRCodeWidth;
                qrCodeView.setLayoutParams(params);
            }
        }
    }

    /**
     * The QR code of the content as a square drawable of the set width; null for empty content or
     * when it can't be encoded.
     */
    public Drawable generateDrawable(String content) {
        Bitmap bitmap = generateBitmap(content, mQRCodeWidth > 0 ? mQRCodeWidth : ScreenUtil.dp2px(DEFAULT_WIDTH_DP));
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(AppContextUtils.getAppContext().getResources(), bitmap);
    }

    private static Bitmap generateBitmap(String content, int size) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            ToonLog.log_e(TAG, "can't encode: " + e);
            return null;
        }
    }
}
