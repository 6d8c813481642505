/*
 * Encodes text as a QR code with ZXing and renders it as a black-on-white square drawable,
 * optionally stamping a logo in the middle.
 */
package com.syvero.toon.core.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syvero.toon.common.utils.AppContextUtils;
import com.solvotec.logger.log.ToonLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes.
 */
public class QRCodeUtil {
    private static final int DEFAULT_SIZE = 600;

    /**
     * The QR code of content as a drawable, size pixels square (0: 600), with logo (may be null)
     * drawn in its middle; null when the content can't be encoded.
     */
    public static Drawable getQrcodeBitmap(String content, int size, Bitmap logo) {
        // A size of zero or less falls back to 600 pixels.
        int side = size > 0 ? size : DEFAULT_SIZE;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A logo hides the middle modules, so level H, which recovers more damaged area than
            // M, is used whenever there is one.
            hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
            // Leaves a quiet border of one module around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side, hints);
            int[] pixels = new int[side * side];
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Pixels are row-major: pixel (x, y) sits at y * side + x, so in a 600 square
                    // (10, 2) is index 1210.
                    pixels[y * side + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // The bitmap built from a pixel array can't be drawn on, so a mutable copy takes
                // the logo.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The logo fills a fifth of the side and is centered: at 600 it is 120 pixels
                // wide, drawn from (240, 240).
                int logoSide = side / 5;
                Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSide, logoSide, true);
                new Canvas(bitmap).drawBitmap(scaled, (side - logoSide) / 2f, (side - logoSide) / 2f, null);
            }
            return new BitmapDrawable(AppContextUtils.getAppContext().getResources(), bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            ToonLog.log_e("QRCodeUtil", "encode failed: " + e);
            return null;
        }
    }
}
