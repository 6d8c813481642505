package com.syvero.toon.business.qrcode.contract;

import android.graphics.Bitmap;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;

/**
 * The app's download QR code screen: share it, or save a screenshot of it.
 */
public interface AppQRCodeContact {

    interface View extends IBaseView<Object> {

        /**
         * Offers to save the code as a picture.
         */
        void showSavePhotoPopupWindow();
    }

    interface Presenter extends IBasePresenter {

        /**
         * Opens the share panel over the given view for the app's download link.
         */
        void dealShare(android.view.View view);

        /**
         * Saves the screenshot as a picture. Works synchronously: the caller recycles the bitmap
         * right after.
         */
        void screenShots(Bitmap bitmap);
    }
}
