package com.syvero.toon.message.moudle;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.solvotec.im.utils.IMContextUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.HashMap;
import java.util.Map;

/**
 * The message module's access to the other modules (feeds, contacts), through the router.
 */
public class MessageModel {

    private static final String SCHEME = "toon";
    private static volatile MessageModel sInstance;

    public static MessageModel getInstance() {
        if (sInstance == null) {
            synchronized (MessageModel.class) {
                if (sInstance == null) {
                    sInstance = new MessageModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * The friend otherFeedId as a contact of myFeedId; null when not a contact.
     */
    public ContactFeed getContactFeed(String myFeedId, String otherFeedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("myFeedId", myFeedId);
        params.put("friendFeedId", otherFeedId);
        Object value = AndroidRouter.open(SCHEME, "contactProvider", "/getContactFeed", params).getValue();
        return value instanceof ContactFeed ? (ContactFeed) value : null;
    }

    /**
     * The locally known feed; null when unknown.
     */
    public TNPFeed getFeedByFeedId(String feedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        Object value = AndroidRouter.open(SCHEME, "feedProvider", "/getFeedById", params).getValue();
        return value instanceof TNPFeed ? (TNPFeed) value : null;
    }

    /**
     * The relation flags of feed "from" as seen by feed "to" for the relation type (bit 2 =
     * silenced); -1 when unknown.
     */
    public int getRelationByFeedIdAndType(String to, String from, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", to);
        params.put("passiveFeedId", from);
        params.put("type", type);
        Object value = AndroidRouter.open(SCHEME, "contactProvider", "/getRelationByFeedIdAndType", params).getValue();
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    /**
     * The feed, locally known or else fetched by the feed module; listener.onFail when neither
     * has it.
     */
    public void obtainFeed(final String feedId, final ModelListener<TNPFeed> listener) {
        TNPFeed local = getFeedByFeedId(feedId);
        if (local != null) {
            listener.onSuccess(local);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        AndroidRouter.open(SCHEME, "feedProvider", "/obtainFeed", params).call(new Resolve<Object>() {
            @Override
            public void call(Object value) {
                if (value instanceof TNPFeed) {
                    listener.onSuccess((TNPFeed) value);
                } else {
                    listener.onFail(-1, "no feed " + feedId);
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                listener.onFail(-1, String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Shows the unread count of all sessions on the app icon.
     */
    public void updateAppBadgeNum() {
        IMContextUtils.setHuaWeiCorner(ChatDBManager.getUnreadCountWithFeed(null));
    }
}
