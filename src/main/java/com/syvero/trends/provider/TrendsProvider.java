package com.syvero.trends.provider;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.toon.bean.ImageUrlBean;
import com.syvero.toon.bean.ImageUrlListBean;
import com.syvero.toongine.nativeapi.common.previewImage.PreviewImgActivity;
import com.syvero.trends.module.PersonalTrendsActivity;

import java.util.ArrayList;

/**
 * toon://trendsProvider: a feed's trends list and the photo preview of the trends screens.
 */
@RouterModule(host = "trendsProvider", scheme = "toon")
public class TrendsProvider implements IRouter {

    /** Opens the trends of visitFeedId as the feed feedId sees them (the list is the same for every type). */
    @RouterPath("/goToPersonalTrendsList")
    public void goToPersonalTrendsList(Activity activity, String feedId, String visitFeedId, int type) {
        Intent intent = new Intent(activity, PersonalTrendsActivity.class);
        intent.putExtra(PersonalTrendsActivity.EXTRA_FEED_ID, feedId);
        intent.putExtra(PersonalTrendsActivity.EXTRA_VISIT_FEED_ID, visitFeedId);
        activity.startActivity(intent);
    }

    /**
     * Opens the photo preview on the pictures at index: their local files (isLocal) or their web
     * addresses. The preview offers no delete, so isShowDelete changes nothing.
     */
    @RouterPath("/openCirclePhotoPreviewActivity2")
    public void openCirclePhotoPreviewActivity2(Activity activity, ImageUrlListBean imageUrlListBean, int index,
                                                boolean isLocal, boolean isShowDelete) {
        ArrayList<String> images = new ArrayList<>();
        if (imageUrlListBean != null && imageUrlListBean.getImageUrlBeans() != null) {
            for (ImageUrlBean bean : imageUrlListBean.getImageUrlBeans()) {
                images.add(isLocal ? "file://" + bean.getLocationUrl() : bean.getHttpUrl());
            }
        }
        activity.startActivity(PreviewImgActivity.getIntent(activity, index, images, PreviewImgActivity.DEFAULT_IMAGE_TYPE));
    }
}
