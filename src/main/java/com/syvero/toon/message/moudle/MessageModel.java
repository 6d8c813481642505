package com.syvero.toon.message.moudle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.bean.DialogUtilsSendBean;
import com.syvero.toon.bean.OpenFrameBean;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.message.moudle.view.SingleFragmentActivity;
import com.syvero.toon.router.provider.card.TNPGetListCardResult;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.logger.log.ToonLog;

import com.google.gson.JsonParser;
import com.syvero.contact.model.ContactStore;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;

import rx.Observable;
import rx.functions.Func1;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.solvotec.im.utils.IMContextUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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

    /**
     * One column (a FeedDao property's column name) of the locally known feed; null when unknown.
     */
    public String getFeedByColumnName(String feedId, String columnName) {
        TNPFeed feed = TextUtils.isEmpty(feedId) ? null : getFeedByFeedId(feedId);
        if (feed == null) {
            return null;
        }
        if (FeedDao.Properties.Title.columnName.equals(columnName)) {
            return feed.getTitle();
        }
        if (FeedDao.Properties.UserId.columnName.equals(columnName)) {
            return feed.getUserId();
        }
        if (FeedDao.Properties.FeedId.columnName.equals(columnName)) {
            return feed.getFeedId();
        }
        return null;
    }

    /**
     * The card type of one of the user's own cards; "" when the feed is not one of them.
     */
    public String getCardType(String feedId, String localCardType) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        Object value = AndroidRouter.open(SCHEME, "feedProvider", "/getCardType", params).getValue();
        return value instanceof String ? (String) value : (localCardType == null ? "" : localCardType);
    }

    /**
     * Whether the feed is one of the user's own cards.
     */
    public boolean isMyCard(String feedId) {
        return !TextUtils.isEmpty(getCardType(feedId, null));
    }

    /**
     * Whether the card still exists (status 1) or is gone (status 0), as the card server says; a
     * failed request ends in onError.
     */
    public Observable<TNPGetListCardResult> getListCard(final String feedId) {
        Map<String, Object> body = new HashMap<>();
        body.put("feedIdList", Collections.singletonList(feedId));
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(ContactStore.DOMAIN, "/user/getListFeed", body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<TNPGetListCardResult>>() {
                    @Override
                    public Observable<TNPGetListCardResult> call(Pair<MetaBean, Object> pair) {
                        if (pair.first == null || pair.first.getCode() != 0) {
                            return Observable.error(RxError.create(RxError.TYPE_SERVER, pair.first == null ? -1
                                    : pair.first.getCode(), pair.first == null ? "no meta" : pair.first.getMessage()));
                        }
                        TNPGetListCardResult result = new TNPGetListCardResult();
                        result.setFeedId(feedId);
                        result.setStatus(JsonParser.parseString(pair.second.toString()).getAsJsonArray().size() > 0 ? 1 : 0);
                        return Observable.just(result);
                    }
                });
    }

    /**
     * Asks the contact module to drop the friend otherFeedId of myFeedId.
     */
    public void deleteContact(String myFeedId, String otherFeedId, Resolve<Object> resolve) {
        Map<String, Object> params = new HashMap<>();
        params.put("myFeedId", myFeedId);
        params.put("friendFeedId", otherFeedId);
        AndroidRouter.open(SCHEME, "contactProvider", "/deleteContact", params).call(resolve, new Reject() {
            @Override
            public void call(Exception e) {
                ToonLog.log_e("MessageModel", "deleteContact: " + e.getMessage());
            }
        });
    }

    /**
     * Asks the feed module to forget the feed.
     */
    public void deleteFeedByFeedId(String feedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        AndroidRouter.open(SCHEME, "feedProvider", "/deleteFeedByFeedId", params).call(null, new Reject() {
            @Override
            public void call(Exception e) {
                ToonLog.log_e("MessageModel", "deleteFeedByFeedId: " + e.getMessage());
            }
        });
    }

    /**
     * Opens the fragment class alone in a screen with the title; the bundle is its arguments.
     */
    public void openSingleFragment(Activity activity, String title, Bundle bundle, Class<?> fragmentClass) {
        activity.startActivity(SingleFragmentActivity.getIntent(activity, title, bundle, fragmentClass));
    }

    /**
     * As above, for a result (the fragment's activity result reaches the activity with requestCode).
     */
    public void openSingleFragment(Activity activity, String title, int requestCode, Bundle bundle, Class<?> fragmentClass) {
        activity.startActivityForResult(SingleFragmentActivity.getIntent(activity, title, bundle, fragmentClass), requestCode);
    }

    /**
     * The "send to" dialog; resolve gets 1 for send, else cancel.
     */
    public void showSendDialog(Activity activity, DialogUtilsSendBean sendBean, ToonDisplayImageConfig avatarConfig,
                               ToonDisplayImageConfig pictureConfig, Resolve<Integer> resolve) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", activity);
        params.put("bean", sendBean);
        params.put("avatarConfig", avatarConfig);
        params.put("pictureConfig", pictureConfig);
        AndroidRouter.open(SCHEME, "viewProvider", "/dialogSend", params).call(resolve);
    }

    /**
     * A dialog with the message and no buttons.
     */
    public void showDialogWithNoBtn(Context context, String title, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("title", title);
        params.put("message", message);
        AndroidRouter.open(SCHEME, "viewProvider", "/dialogUtils", params).call();
    }

    /**
     * The frame (card page) of beVisitedFeedId as visitFeedId sees it.
     */
    public void openFrameActivity(Activity activity, String visitFeedId, String beVisitedFeedId, String backTitle) {
        OpenFrameBean bean = new OpenFrameBean();
        bean.setActivity(activity);
        bean.setVisitFeedId(visitFeedId);
        bean.setBeVisitFeedId(beVisitedFeedId);
        bean.setBackTitle(backTitle);
        Map<String, Object> params = new HashMap<>();
        params.put("openFrameBean", bean);
        AndroidRouter.open(SCHEME, "frameProvider", "/openFrameByObj", params).call();
    }

    /**
     * Shows the place on a map (the map app of the device).
     */
    public void openMapShowActivity(Activity activity, String title, double lat, double lon) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon
                + (TextUtils.isEmpty(title) ? "" : "(" + title + ")")));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the url of a link message in the web screen.
     */
    public void openCommonWebActivity(Activity activity, String myFeedId, ChatMessageBean bean, int requestCode) {
        String url = bean.getBodyContentBean() == null ? null : bean.getBodyContentBean().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, com.syvero.toon.citycore.view.MyCommonWebActivity.class);
        intent.putExtra("uri", url);
        intent.putExtra("feedId", myFeedId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a toon:// protocol url through the router; false when it is no such url.
     */
    public boolean openToonProtocal(Activity activity, String myFeedId, String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        if (!"toon".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("feedId", myFeedId);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        AndroidRouter.open(SCHEME, uri.getHost(), TextUtils.isEmpty(uri.getPath()) ? "/" : uri.getPath(), params).call();
        return true;
    }

    /**
     * Adds the message to the user's collection (collectProvider); resolve gets the server's
     * answer as an Observable of its JSON (with collectId).
     */
    public void addCollection(String userId, String msgId, String type, String content, String from, String tag,
                              String myFeedId, Resolve<Observable<String>> resolve, Reject reject) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("sourceId", msgId);
        params.put("type", type);
        params.put("content", content);
        params.put("from", from);
        params.put("tag", tag);
        params.put("feedId", myFeedId);
        AndroidRouter.open(SCHEME, "collectProvider", "/addCollection", params).call(resolve, reject);
    }

    /**
     * The friends of my card myFeedId ("-1": of all my cards), as ContactFeeds; type 1 = friends.
     */
    public List<TNPFeed> getFriendByMyFeedId(String myFeedId, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("myFeedId", myFeedId);
        Object value = AndroidRouter.open(SCHEME, "contactProvider", "/getFriendByMyFeedId", params).getValue();
        return value instanceof List ? (List<TNPFeed>) value : new ArrayList<TNPFeed>();
    }

    /**
     * The ids of my cards of the card type ("1" personal, "2" company, "3" staff).
     */
    public List<String> getMyCardFeedIdsByType(String cardType) {
        List<String> ids = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("includeStaff", true);
        Object value = AndroidRouter.open(SCHEME, "feedCardProvider", "/getAllMyCards", params).getValue();
        if (value instanceof List) {
            for (Object card : (List<?>) value) {
                String feedId = ((TNPFeed) card).getFeedId();
                if (TextUtils.equals(cardType, getCardType(feedId, null))) {
                    ids.add(feedId);
                }
            }
        }
        return ids;
    }

    /**
     * The colleagues of my staff card, from the company contact module; empty when it has none.
     */
    public List<TNPFeed> getColleaguesByMyFeedId(String myFeedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("myFeedId", myFeedId);
        Object value = AndroidRouter.open(SCHEME, "companyContactProvider", "/getColleaguesByMyFeedId", params).getValue();
        return value instanceof List ? (List<TNPFeed>) value : new ArrayList<TNPFeed>();
    }

    /**
     * Shows the feed's avatar (uri) in the view.
     */
    public void showAvatar(String feedId, String localCardType, String uri, android.widget.ImageView showView) {
        new com.syvero.contact.router.FeedModuleRouter().showAvatar(feedId, localCardType, uri, showView);
    }

    /**
     * A list of my cards to pick from; the picked card (a TNPFeed) goes to resolve. With
     * includeAll an entry "all cards" (feed id "-100") comes first. Cards in hideFeedIds are left out.
     */
    public void openCardsListPanel(Activity activity, android.view.View anchor, String myFeedId, boolean includeAll,
                                   List<String> hideFeedIds, final Resolve resolve) {
        Map<String, Object> params = new HashMap<>();
        params.put("includeStaff", true);
        Object value = AndroidRouter.open(SCHEME, "feedCardProvider", "/getAllMyCards", params).getValue();
        final List<TNPFeed> cards = new ArrayList<>();
        if (includeAll) {
            TNPFeed all = new TNPFeed();
            all.setFeedId("-100");
            all.setTitle("全部名片");
            cards.add(all);
        }
        if (value instanceof List) {
            for (Object card : (List<?>) value) {
                TNPFeed feed = (TNPFeed) card;
                if (hideFeedIds == null || !hideFeedIds.contains(feed.getFeedId())) {
                    cards.add(feed);
                }
            }
        }
        String[] titles = new String[cards.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = cards.get(i).getTitle() + (TextUtils.equals(myFeedId, cards.get(i).getFeedId()) ? " ✓" : "");
        }
        new android.app.AlertDialog.Builder(activity).setItems(titles, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if (resolve != null) {
                    resolve.call(cards.get(which));
                }
            }
        }).show();
    }
}
