/*
 * Builds a dialog pinned to the bottom of the screen, with three centered text rows (camera,
 * album, cancel) stacked vertically on white. builder() must run before any other method:
 * setCancelable, setCanceledOnTouchOutside, show and dismiss all use the dialog it creates, and
 * the view getters return null until it has run. Only the cancel row gets its text here. The
 * caller sets the other two texts and attaches every click listener through the getters.
 */
package com.syvero.toongine.nativeapi.common.photoPick;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toonauth.R;

/**
 * A bottom sheet for getting one picture: camera, album and cancel rows in a vertical
 * LinearLayout. The caller sets their texts and click actions.
 */
public class TNBGetSinglePictureView {

    private final Activity activity;
    private Dialog dialog;
    private TextView cameraView;
    private TextView albumView;
    private TextView cancelView;

    public TNBGetSinglePictureView(Activity activity) {
        this.activity = activity;
    }

    public TNBGetSinglePictureView builder() {
        // Converts 14 dp to pixels. At density 2.0 that is 28 px of padding on every side of each
        // row, and the cancel row's top margin is half of it, 14 px.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        cameraView = row(R.id.picture_sheet_camera, padding);
        albumView = row(R.id.picture_sheet_album, padding);
        cancelView = row(R.id.picture_sheet_cancel, padding);
        cancelView.setText(R.string.auth_cancel);
        layout.addView(cameraView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(albumView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = padding / 2;
        layout.addView(cancelView, cancelParams);

        dialog = new Dialog(activity);
        // The title feature has to be turned off before setContentView, because Dialog refuses
        // window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // If there is no window, the sheet keeps the dialog's default size and position instead of
        // hugging the bottom edge.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Spans the full width at the bottom edge, with a height that only fits the three rows
            // and the gap above cancel.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    private TextView row(int id, int padding) {
        TextView row = new TextView(activity);
        // The ids let these rows be found with findViewById on the layout, as well as through the
        // getters.
        row.setId(id);
        row.setGravity(Gravity.CENTER);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    public TNBGetSinglePictureView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public TNBGetSinglePictureView setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public TextView getCameraView() {
        return cameraView;
    }

    public TextView getAlbumView() {
        return albumView;
    }

    public TextView getCanvelView() {
        return cancelView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
