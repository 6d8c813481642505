package com.syvero.toon.business.company.view.customview;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Lets the user pick one value of a list (gender, ethnicity, ...). The value the TextView shows
 * is checked when the picker opens; the picked one goes to the callback.
 */
public class SingleCheckListener {

    private final Activity mActivity;
    private AlertDialog mDialog;

    public SingleCheckListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param anchor   the view tapped to open the picker
     * @param textView the view showing the current value
     * @param data     the values to pick from
     * @param callback told the picked value
     */
    public void handleCheck(View anchor, TextView textView, final List<String> data, final IWheelDataChangeCallback callback) {
        if (mActivity.isFinishing() || data == null || data.isEmpty()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        int checked = textView == null ? -1 : data.indexOf(textView.getText().toString().trim());
        mDialog = new AlertDialog.Builder(mActivity)
                .setSingleChoiceItems(data.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.wheelDataChangeCallback(data.get(which));
                        }
                    }
                })
                .create();
        mDialog.show();
    }
}
