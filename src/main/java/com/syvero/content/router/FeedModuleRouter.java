package com.syvero.content.router;

import android.text.TextUtils;
import android.widget.ImageView;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls into the feed module (feedProvider) from the content screens.
 */
public class FeedModuleRouter {

    private static final String SCHEME = "toon";
    private static final String HOST = "feedProvider";

    /**
     * The card type of a feed ("3" = staff card); "" when the feed or its type is unknown.
     */
    public String getCardType(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        Object type = AndroidRouter.open(SCHEME, HOST, "/getCardType", params).getValue();
        return type instanceof String ? (String) type : "";
    }

    /**
     * Shows a feed's avatar through the feed module; when no feed module answers, the avatar
     * picture itself.
     */
    public void showAvatar(String feedId, final String avatarId, final ImageView imageView) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        params.put("uri", avatarId);
        params.put("showView", imageView);
        AndroidRouter.open(SCHEME, HOST, "/showAvatar", params).call(new Reject() {
            @Override
            public void call(Exception e) {
                if (imageView != null && !TextUtils.isEmpty(avatarId)) {
                    ToonImageLoader.getInstance().displayImage(avatarId, imageView);
                }
            }
        });
    }
}
