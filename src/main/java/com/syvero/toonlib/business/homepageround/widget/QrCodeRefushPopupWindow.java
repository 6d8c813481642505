package com.syvero.toonlib.business.homepageround.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.syvero.toonlib.R;

/**
 * The QR page's menu at the bottom of the screen: rv_option_1 (cancel) and rv_option_2
 * (refresh the code); both report to the given listener.
 */
public class QrCodeRefushPopupWindow extends Dialog {

    public QrCodeRefushPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qr_code_refush_menu);
        findViewById(R.id.rv_option_1).setOnClickListener(listener);
        findViewById(R.id.rv_option_2).setOnClickListener(listener);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
