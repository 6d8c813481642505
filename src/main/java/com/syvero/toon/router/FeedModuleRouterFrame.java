package com.syvero.toon.router;

import android.widget.ImageView;

import com.syvero.toon.common.utils.ConvertImageUrlUtil;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The feed module as the frame reaches it (toon://feedProvider).
 */
public class FeedModuleRouterFrame {

    /**
     * Shows a card's avatar in the view; express (e.g. "_600_600_90_0") asks for a scaled copy,
     * null for the original.
     */
    public void showAvatar(String feedId, String localCardType, String avatarId, ImageView showView,
                           ToonDisplayImageConfig options, String express) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        params.put("localCardType", localCardType);
        params.put("uri", express == null ? avatarId : ConvertImageUrlUtil.convertUrlByExpress(avatarId, express));
        params.put("isNoCompressExpress", express == null);
        params.put("options", options);
        params.put("showView", showView);
        AndroidRouter.open("toon", "feedProvider", "/showAvatar", params).call();
    }
}
