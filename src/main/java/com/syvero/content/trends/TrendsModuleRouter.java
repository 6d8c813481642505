package com.syvero.content.trends;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.bean.ImageUrlListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls into the trends module (trendsProvider) from the content screens.
 */
public class TrendsModuleRouter {

    /**
     * Opens the photo preview on the pictures, at index.
     */
    public void openCirclePhotoPreviewActivity2(Activity activity, ImageUrlListBean imageUrls, int index,
                                                boolean isLocal, boolean isShowDelete) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("imageUrlListBean", imageUrls);
        params.put("index", index);
        params.put("isLocal", isLocal);
        params.put("isShowDelete", isShowDelete);
        AndroidRouter.open("toon", "trendsProvider", "/openCirclePhotoPreviewActivity2", params).call();
    }
}
