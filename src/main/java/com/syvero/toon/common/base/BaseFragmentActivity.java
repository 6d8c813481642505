/*
 * Shows a borderless progress dialog over the activity when asked; one dialog is built on first
 * use and kept for reuse, and it is only shown while the activity is not finishing.
 */
package com.syvero.toon.common.base;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A FragmentActivity that can show a loading dialog.
 */
public class BaseFragmentActivity extends FragmentActivity {
    private Dialog mLoadingDialog;

    public void showLoadingDialog(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.setContentView(new ProgressBar(this));
        }
        // The cancel choice is set again on each call, so the latest caller's choice wins even
        // when the dialog is already up.
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void cancelLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
