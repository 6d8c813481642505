/*
 * Builds a screen showing the app's name, logo, a description and a QR code of the download URL,
 * with share and save buttons below it. onCreateContentView first gets the presenter and then
 * inflates and wires the layout; the button handlers reach the presenter through mPresenter and
 * the inflated root through mView. Sharing hands mView to the presenter's dealShare. Saving
 * renders mView into a bitmap, passes it to screenShots and then recycles it.
 * showSavePhotoPopupWindow offers the same save path from a one-item dialog.
 */
package com.syvero.toon.business.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.customization.ToonConfigs;
import com.syvero.scan.R;
import com.syvero.toon.business.qrcode.contract.AppQRCodeContact;
import com.syvero.toon.business.qrcode.presenter.AppQRCodePresenter;
import com.syvero.toon.business.qrcode.router.ScanRouter;
import com.syvero.toon.business.qrcode.utils.QRCodeShowUtils;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.ui.view.RippleView;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.solbeto.router.Resolve;

import java.util.ArrayList;
import java.util.List;

public class AppQRCodeActivity extends BaseTitleActivity implements AppQRCodeContact.View {
    /**
     * Root of the inflated layout; it is both what gets shared and what takeScreenShot draws into
     * the saved image.
     */
    protected View mView;
    protected TextView appDesc;

    /**
     * Assigned only in onCreateContentView, because setPresenter ignores its argument.
     */
    protected AppQRCodeContact.Presenter mPresenter;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        Header.Builder builder = new Header.Builder(this, container);
        builder.setTitle(R.string.scanner_card_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        mPresenter = (AppQRCodePresenter) SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(AppQRCodePresenter.class, this);
        return initView();
    }

    /**
     * Left empty; the presenter comes from the lookup in onCreateContentView instead.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    protected View initView() {
        mView = View.inflate(this, R.layout.qrcode_of_app, null);
        mView.setVerticalScrollBarEnabled(false);
        mView.setFocusable(true);

        LinearLayout wholeView = (LinearLayout) mView.findViewById(R.id.ll_app_qrcode_all);

        TextView appName = (TextView) mView.findViewById(R.id.tv_app_name);
        appName.setText(getResources().getString(R.string.toon_name));

        ImageView imAppLogo = (ImageView) mView.findViewById(R.id.iv_app_logo);
        imAppLogo.setBackgroundDrawable(ToonConfigs.getInstance().getDrawable("app_qrcode_image", R.drawable.logo_toon_144));
        LinearLayout llPersonalImage = (LinearLayout) mView.findViewById(R.id.ll_qrcode_of_app_image);
        ImageView imQRCode = (ImageView) llPersonalImage.findViewById(R.id.im_qrcode_show_image);

        appDesc = (TextView) mView.findViewById(R.id.tv_qrcode_of_app_desc);
        // The scan_desc format string receives the app name as its single argument.
        appDesc.setText(String.format(getResources().getString(R.string.scan_desc), getResources()
                .getString(R.string.toon_name)));

        //二维码生成
        QRCodeShowUtils qrCodeShowUtils = new QRCodeShowUtils();
        // Sizes imQRCode from wholeView before the drawable is generated from the download URL
        // string resource.
        qrCodeShowUtils.setQRCodeWidth(wholeView, imQRCode);
        imQRCode.setImageDrawable(qrCodeShowUtils.generateDrawable(getResources().getString(
                R.string.app_qrcode_download_url)));

        //分享
        RippleView mSharePersonalCard = (RippleView) mView.findViewById(R.id.rp_share_app);
        // The cast requires the button's background to be a GradientDrawable; setColor applies the
        // configured color, or c3 as the fallback.
        GradientDrawable myGradCardImpression = (GradientDrawable) mSharePersonalCard.getBackground();
        myGradCardImpression.setColor(ToonConfigs.getInstance().getColor("25_0_button_color_normal",R.color.c3));
        // The share action runs when the ripple animation completes, not on touch down.
        mSharePersonalCard.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mPresenter.dealShare(mView);
            }
        });

        RippleView saveAppCard = (RippleView) mView.findViewById(R.id.rp_save_app);
        GradientDrawable myGradCardImpression5 = (GradientDrawable) saveAppCard.getBackground();
        myGradCardImpression5.setColor(ToonConfigs.getInstance().getColor("25_0_button_color_normal",R.color.c3));
        saveAppCard.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Bitmap bitmap = takeScreenShot();
                if (bitmap == null) {
                    ToastUtil.showTextViewPrompt(getString(R.string.qrcode_save_picture_fail));
                } else {
                    mPresenter.screenShots(bitmap);
                    // The bitmap is recycled as soon as screenShots returns, so the presenter must
                    // finish using it within that call.
                    bitmap.recycle();
                }
            }
        });

        return mView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSavePhotoPopupWindow() {
        //保存名片
        List<String> showList = new ArrayList<>();
        showList.add(getResources().getString(R.string.qrcode_save_picture));
        new ScanRouter().dialogOperate(this, showList, null, 1, false, new Resolve() {
            @Override
            public void call(Object result) {
                // Only an Integer result of 0, the index of the sole entry, goes on to save; any
                // other value or type returns without action.
                if (!(result instanceof Integer) || (int) result != 0)
                    return;
                Bitmap bitmap = takeScreenShot();
                if (bitmap == null) {
                    ToastUtil.showTextViewPrompt(getResources().getString(R.string.qrcode_save_picture_fail));
                } else {
                    mPresenter.screenShots(bitmap);
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * Draws mView at its current size into an ARGB_8888 bitmap, which takes 4 bytes per pixel, so
     * a 1080x1920 view needs about 8.3 MB. If the view has not been laid out, its zero width or
     * height makes createBitmap throw. The exception is caught and null is returned, and callers
     * turn null into a failure toast.
     */
    private Bitmap takeScreenShot() {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                return null;
            } else {
                Canvas canvas = new Canvas(bitmap);
                mView.draw(canvas);
            }
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }
}
