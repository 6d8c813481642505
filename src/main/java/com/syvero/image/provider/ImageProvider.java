package com.syvero.image.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.toongine.nativeapi.common.previewImage.PreviewImgActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * toon://imageProvider: shows images full screen in the image preview.
 */
@RouterModule(host = "imageProvider", scheme = "toon")
public class ImageProvider implements IRouter {

    /** Shows the avatar (its image URL) full screen; an empty avatar has nothing to show. */
    @RouterPath("/openBigIcon")
    public void openBigIcon(Activity activity, String avatarId) {
        if (activity == null || TextUtils.isEmpty(avatarId)) {
            return;
        }
        activity.startActivity(PreviewImgActivity.getIntent(activity, 0,
                new ArrayList<>(Collections.singletonList(avatarId)), PreviewImgActivity.DEFAULT_IMAGE_TYPE));
    }
}
