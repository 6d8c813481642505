/*
 * Handles the QR screen's two actions for its View until onDestroyPresenter clears it. dealShare
 * takes the link stored by ScanProvider, falling back to a string resource, and hands it with the
 * app name to the current variant's share panel. screenShots writes the given bitmap as a PNG into
 * app-specific picture storage. It reports success or failure with a toast before returning.
 */
package com.syvero.toon.business.qrcode.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.solvotec.logger.log.ToonLog;
import com.syvero.scan.R;
import com.syvero.toon.business.qrcode.contract.AppQRCodeContact;
import com.syvero.toon.business.qrcode.provider.ScanProvider;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.third.share.view.CommonSharePanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares the app's download link and saves screenshots of the QR screen.
 */
public class AppQRCodePresenter implements AppQRCodeContact.Presenter {

    private static final String TAG = "AppQRCodePresenter";

    private AppQRCodeContact.View mView;

    public AppQRCodePresenter(AppQRCodeContact.View view) {
        mView = view;
    }

    /**
     * The share panel (the current variant's) for the link the start-up stored, else the one the
     * screen shows.
     */
    @Override
    public void dealShare(View view) {
        if (mView == null || view == null) {
            return;
        }
        Context context = mView.getContext();
        // A null or empty stored link falls back to the bundled download url.
        String url = ScanProvider.getAppQRCodeUrl();
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.app_qrcode_download_url);
        }
        String name = context.getString(R.string.toon_name);
        // If no share panel is available for the current variant, nothing is shown.
        CommonSharePanel panel = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(CommonSharePanel.class);
        if (panel != null) {
            panel.showSharePanel(view, name, String.format(context.getString(R.string.scan_desc), name), url);
        }
    }

    /**
     * Writes the screenshot as a PNG into the pictures folder and tells where.
     */
    @Override
    public void screenShots(Bitmap bitmap) {
        if (mView == null) {
            return;
        }
        Context context = mView.getContext();
        // getExternalFilesDir returns null when external storage is unavailable. In that case a
        // pictures folder under internal storage is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // A millisecond timestamp in the name keeps successive saves from overwriting each other.
        File file = new File(dir, "toon_qrcode_" + System.currentTimeMillis() + ".png");
        // The checks run before any stream is opened. A null or recycled bitmap cannot be
        // compressed, and the folder must exist or be creatable.
        if (bitmap == null || bitmap.isRecycled() || !(dir.isDirectory() || dir.mkdirs())) {
            ToastUtil.showTextViewPrompt(context.getString(R.string.qrcode_save_picture_fail));
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false result from compress is turned into an IOException so that it takes the same
            // cleanup and toast path as a write error.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            ToastUtil.showTextViewPrompt(String.format(context.getString(R.string.qrcode_save_picture_success), file.getAbsolutePath()));
        } catch (IOException e) {
            ToonLog.log_e(TAG, "can't save " + file + ": " + e);
            // The partly written file is removed so that a failed save leaves nothing behind.
            file.delete();
            ToastUtil.showTextViewPrompt(context.getString(R.string.qrcode_save_picture_fail));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onDestroyPresenter() {
        mView = null;
    }
}
