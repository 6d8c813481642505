/*
 * Produces a cropped JPEG for the auth flow. The image comes either from a file path passed in or,
 * when there is none, from a picture the user picks in the system gallery. Either way the bitmap
 * goes through finishWith into cropAndSave, which keeps the largest centred part with the
 * requested aspect ratio and writes it to the cache directory. The path and the caller's type come
 * back as RESULT_OK. A cancelled pick, an unreadable image or a failed save each finish without
 * setting a result.
 */
package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toonauth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops an image to aspectX:aspectY (its centre) and returns the saved JPEG's path (extra
 * "imagePath") with the caller's type. Without an image path it first lets the user pick one from
 * the album.
 */
public class CropImgActivity extends BaseTitleActivity {

    private static final String TAG = "CropImgActivity";
    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_IMAGE_PATH = "imagePath";
    /**
     * Lets onActivityResult tell the gallery's answer apart from any other result.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * A null imagePath makes the activity open the gallery instead of reading a file.
     */
    public static void launchForResult(Activity activity, int aspectX, int aspectY, int requestCode, int type, String imagePath) {
        Intent intent = new Intent(activity, CropImgActivity.class);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.auth_crop_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        // An empty text view, since the activity has nothing to show while it picks, crops and
        // finishes.
        return new TextView(this);
    }

    @Override
    public void initDataForActivity() {
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        } else {
            // decodeFile returns null for a missing or unreadable file; cropAndSave then returns
            // null too, so the caller gets no result.
            finishWith(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // Coming back from the gallery without a choice, or with no data, just finishes, and the
        // caller sees RESULT_CANCELED.
        if (resultCode != RESULT_OK || uri == null) {
            finish();
            return;
        }
        // Failures in openInputStream (FileNotFoundException is an IOException) are logged and end
        // the activity. A stream that does not decode gives a null bitmap and the same ending with
        // no result.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            finishWith(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            ToonLog.log_e(TAG, "cannot read " + uri + ": " + e);
            finish();
        }
    }

    private void finishWith(Bitmap image) {
        Intent intent = getIntent();
        // If the aspect extras are missing they default to 1:1, and a missing type defaults to 0.
        String path = cropAndSave(this, image, intent.getIntExtra(EXTRA_ASPECT_X, 1), intent.getIntExtra(EXTRA_ASPECT_Y, 1));
        if (path != null) {
            Intent result = new Intent();
            result.putExtra(EXTRA_IMAGE_PATH, path);
            result.putExtra(EXTRA_TYPE, intent.getIntExtra(EXTRA_TYPE, 0));
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Cuts the largest centred aspectX:aspectY part out of the image and saves it as a JPEG in the
     * cache; returns its path, or null when there is no image or it cannot be saved.
     */
    static String cropAndSave(Activity activity, Bitmap image, int aspectX, int aspectY) {
        if (image == null) {
            return null;
        }
        // A zero or negative side means no ratio was asked for, so the image's own ratio is used
        // and the whole image is kept.
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = image.getWidth();
            aspectY = image.getHeight();
        }
        int width = image.getWidth();
        // Starts from the full width. For example, a 4000×3000 image at 3:2 gives a height of
        // 2666, which fits, so the crop starts at (0, 167).
        int height = width * aspectY / aspectX;
        // Handles a crop too tall for the image. At 1:1 the same image would need height 4000, so
        // height becomes 3000, width becomes 3000 and the crop starts at (500, 0).
        if (height > image.getHeight()) {
            height = image.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2,
                Math.max(width, 1), Math.max(height, 1));
        // The file name comes from the current time in milliseconds, and the file goes in the
        // app's cache directory.
        File file = new File(activity.getCacheDir(), "auth_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a JPEG at quality 90. An IOException while opening or closing the file makes
            // the method return null instead of a path.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToonLog.log_e(TAG, "cannot save " + file + ": " + e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
