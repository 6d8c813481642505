/*
 * Builds the like, comment and share footer for one trends list item, answering the click handlers
 * and getters that BaseFooterView declares. Every value is read from the item's ToonTrends, and
 * null stands in when the bean or trends object is missing. Like, share and detail clicks are
 * forwarded to OnTrendsItemClickListener together with the feed id chosen by getCurrentFeedId. A
 * comment click first fetches the forum's info on an IO thread, then on the main thread checks
 * dissolution and the viewer's permission before opening the detail screen. Subscriptions from
 * those lookups are collected in one CompositeSubscription.
 */
package com.syvero.forum.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.content.util.CommonUtils;
import com.syvero.content.view.BaseFooterView;
import com.syvero.forum.bean.FrumListInfos;
import com.syvero.forum.bean.GroupForumInfo;
import com.syvero.forum.bean.ToonTrends;
import com.syvero.forum.bean.TrendsHomePageListItem;
import com.syvero.forum.content.R;
import com.syvero.forum.content.model.GroupForumModel;
import com.syvero.forum.content.router.ForumModuleRouter;
import com.syvero.forum.detail.ContentDetailAssist;
import com.syvero.forum.listener.OnStopAudioListener;
import com.syvero.forum.listener.OnTrendsItemClickListener;
import com.syvero.forum.utils.BuriedPointUtil;
import com.syvero.forum.utils.TrendsDelToast;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TrendsLikeCommentManager extends BaseFooterView {
    private Context mContext;
    private TrendsHomePageListItem mBean;
    private String mVisitFeedId;
    private OnTrendsItemClickListener mListener;
    /**
     * Created in the first constructor, so it is non-null by the time getForumInfoById adds each
     * forum lookup to it.
     */
    private CompositeSubscription mCompositeSubscription;
    private int mPosition;
    /**
     * Compared against isDel of the first returned group; a match means the group is dissolved and
     * only a toast is shown.
     */
    private static final String GROUP_HAS_DISMISS = "1";
    /**
     * Only the second constructor sets this; otherwise it stays null and stopAudio does nothing.
     */
    private OnStopAudioListener mOnStopAudioListener;

    //0 link 1 forum,default is forum
    // if link,then set getCurrentFeedId 返回的是item.getFeedId()
    private int mSourceChannel = 1;

    public TrendsLikeCommentManager(@NonNull View itemView, @NonNull Context context,
                                    @NonNull TrendsHomePageListItem bean, int postion, boolean mIsShowLikeAndComment, @NonNull String visitFeedId, @NonNull OnTrendsItemClickListener listener) {
        // The third argument is -1 when like and comment are to be shown and 0 when not;
        // BaseFooterView decides what those values mean.
        super(itemView, true, mIsShowLikeAndComment ? -1 : 0);
        mContext = context;
        mBean = bean;
        mVisitFeedId = visitFeedId;
        mListener = listener;
        mPosition = postion;
        mCompositeSubscription = new CompositeSubscription();
        // Called last, after every field above is set, so overridden getters called during binding
        // see this item's bean and listener.
        bindViews();
    }

    //内容单独添加，重载了构造函数
    public TrendsLikeCommentManager(@NonNull View itemView, @NonNull Context context,
                                    @NonNull TrendsHomePageListItem bean, int postion, boolean mIsShowLikeAndComment, @NonNull String visitFeedId, @NonNull OnTrendsItemClickListener listener, @NonNull OnStopAudioListener onStopAudioListener, int sourceChannel) {
        // bindViews runs inside this call, so during binding mOnStopAudioListener is still null
        // and mSourceChannel is still 1; both take their given values only afterwards.
        this(itemView, context, bean, postion, mIsShowLikeAndComment, visitFeedId, listener);
        mOnStopAudioListener = onStopAudioListener;
        mSourceChannel = sourceChannel;
    }

    /**
     * Chooses the detail screen from the trends show type: 19 and 21 open the link body with the
     * item's feed, and 17 opens rich detail with the forum id. Any other type, or a missing bean
     * or trends object, does nothing.
     */
    @Override
    protected void clickInfoBackground() {
        //ShowType:19、21 外链  17 富文本
        ToonTrends toonTrends = null;
        TNPFeed item = null;
        if (null != mBean) {
            toonTrends = mBean.getTrends();
            item = mBean.getFeed();
        }
        Integer showType = null;
        if (null != toonTrends) {
            showType = toonTrends.getShowType();
        }
        if (null != showType) {
            // Read once before the switch; the link cases use only contentId and appId, while the
            // rich case uses contentId and fromFeedId.
            String contentId = toonTrends.getContentId();
            String fromFeedId = toonTrends.getFrom();
            String appId = toonTrends.getAppId();
            switch (showType) {
                case 19: //外链
                    toLinkDetail(item, contentId, appId);
                    break;
                case 21: //外链
                    toLinkDetail(item, contentId, appId);
                    break;
                case 17: //富文本
                    FrumListInfos frumListInfos = toonTrends.getInfosObject();
                    String forumId = null;
                    if (null != frumListInfos) {
                        // forumId stays null when the trends object has no infos object, and the
                        // listener receives that null.
                        forumId = frumListInfos.getForumId();
                    }
                    toRichDetail(contentId, fromFeedId, forumId);
                    break;
            }
        }
    }

    /**
     * Audio is stopped only when a listener exists, so without a listener the click neither
     * navigates nor stops playback.
     */
    private void toRichDetail(String contentId, String fromFeedId, String forumId) {
        if (mListener != null) {
            stopAudio();
            mListener.toRichDetail(forumId, getCurrentFeedId(), fromFeedId, contentId);
        }
    }

    /**
     * Passes the TNPFeed unchanged, which may be null when the bean had no feed.
     */
    private void toLinkDetail(TNPFeed tnpFeed, String contentId, String appId) {
        if (mListener != null) {
            stopAudio();
            mListener.openLinkBody(contentId, getCurrentFeedId(), tnpFeed, appId);
        }
    }

    /**
     * Works only when the trends object carries a non-empty forum id and the view has a context.
     * When offline it shows a network error toast and sends no request; otherwise the permission
     * check in getForumInfoById decides whether the comment screen opens.
     */
    @Override
    protected void clickComment(View v) {
        String forumId = null;
        if (null != mBean) {
            ToonTrends toonTrends = mBean.getTrends();
            if (null != toonTrends) {
                FrumListInfos frumListObj = toonTrends.getInfosObject();
                if (frumListObj != null) {
                    forumId = frumListObj.getForumId();
                }
            }
        }
        Context context = null;
        if (null != v) {
            context = v.getContext();
        }
        if (!TextUtils.isEmpty(forumId) && null != context) {
            if (!NetWorkUtils.isNetworkAvailable(context)) {
                ToastUtil.showTextViewPrompt(context.getString(R.string.forum_content_net_error));
            } else {
                getForumInfoById(forumId);
            }

        }
    }

    /**
     * showState and showCount come from the base class and are passed through unchanged. forumId
     * and forumName are null when trends or infos are missing, and nothing happens when mBean is
     * null.
     */
    @Override
    protected void clickLike(View v, int showState, int showCount) {
        if (null != mBean) {
            ToonTrends toonTrends = mBean.getTrends();
            String forumId = null;
            String forumName = null;
            if (null != toonTrends) {
                FrumListInfos objectMap = toonTrends.getInfosObject();
                if (objectMap != null) {
                    forumId = objectMap.getForumId();
                }
                if (objectMap != null) {
                    forumName = objectMap.getForumName();
                }
            }
            if (mListener != null) {
                mListener.doLikeAndCancel(getCurrentFeedId(), mBean, forumId, forumName, showState, showCount);
            }
        }
    }

    /**
     * Sharing needs a trends object; rssId and contentId come from it, and forumId and forumName
     * are null when it has no infos object.
     */
    @Override
    protected void clickShare(View v) {
        ToonTrends toonTrends = null;
        if (null != mBean) {
            toonTrends = mBean.getTrends();
        }
        if (null != toonTrends) {
            String feedId = getCurrentFeedId();
            String rssId = toonTrends.getRssId();
            String contentId = toonTrends.getContentId();
            FrumListInfos objectMap = toonTrends.getInfosObject();
            String forumId = null;
            String forumName = null;
            if (null != objectMap) {
                forumId = objectMap.getForumId();
                forumName = objectMap.getForumName();
            }
            if (null != mListener) {
                mListener.share(mBean, feedId, rssId, contentId, forumId, forumName);
            }
        }
    }

    /**
     * Returns null, not 0, when the bean or trends object is missing; the count and time getters
     * below follow the same rule.
     */
    @Override
    protected Integer getLikeState() {
        ToonTrends toonTrends = null;
        if (null != mBean) {
            toonTrends = mBean.getTrends();
        }
        return toonTrends != null ? toonTrends.getLikeStatus() : null;
    }

    @Override
    protected Integer getLikeCount() {
        ToonTrends toonTrends = null;
        if (null != mBean) {
            toonTrends = mBean.getTrends();
        }
        return toonTrends != null ? toonTrends.getLikeCount() : null;
    }

    /**
     * Reports false when there is no trends object, so a missing item never counts as having a
     * like request in flight.
     */
    @Override
    protected boolean onLikeRequesting() {
        ToonTrends toonTrends = null;
        if (null != mBean) {
            toonTrends = mBean.getTrends();
        }
        return toonTrends != null && toonTrends.onLikeRequesting();
    }

    @Override
    protected Integer getShareCount() {
        ToonTrends toonTrends = null;
        if (null != mBean) {
            toonTrends = mBean.getTrends();
        }
        return toonTrends != null ? toonTrends.getShareCount() : null;
    }

    @Override
    protected boolean refreshLikeUiByExternal() {
        return true;
    }

    /**
     * Same rule as onLikeRequesting: false whenever the trends object is absent.
     */
    @Override
    protected boolean onShareRequesting() {
        ToonTrends toonTrends = null;
        if (null != mBean) {
            toonTrends = mBean.getTrends();
        }
        return toonTrends != null && toonTrends.onShareRequesting();
    }

    @Override
    protected Integer getCommentCount() {
        ToonTrends toonTrends = null;
        if (null != mBean) {
            toonTrends = mBean.getTrends();
        }
        return toonTrends != null ? toonTrends.getCommentCount() : null;
    }

    @Override
    protected Long getTime() {
        ToonTrends toonTrends = null;
        if (null != mBean) {
            toonTrends = mBean.getTrends();
        }
        return toonTrends != null ? toonTrends.getCreateTime() : null;
    }

    /**
     * Called just before each navigation, so audio playing in the list stops before the next
     * screen opens.
     */
    private void stopAudio() {
        if (mOnStopAudioListener != null) {
            mOnStopAudioListener.stopAudio();
        }
    }

    /**
     * 通过从ForumMainInfo获取单个全部圈子id得到圈子所有信息，判断权限
     */
    private void getForumInfoById(String groupFeedId) {
        // An empty id returns at once, so no request is made and no subscription is added.
        if (TextUtils.isEmpty(groupFeedId)) {
            return;
        }
        List<String> groupFeedIds = Collections.singletonList(groupFeedId);

        // The request runs on the IO scheduler and results are delivered on the Android main
        // thread, because onNext shows toasts and starts an activity.
        Subscription subForumMain = new GroupForumModel().getForumMainInfo(groupFeedIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupForumInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures go only to TrendsDelToast; onCompleted does nothing, so a
                        // request that returns no items leaves the UI unchanged.
                        TrendsDelToast.trendsDelToast(e);
                    }

                    @Override
                    public void onNext(GroupForumInfo forumMainInfo) {
                        // A null response or null list becomes an empty list, so the size check
                        // below skips it instead of throwing.
                        List<GroupForumInfo.GroupOutput> forumMainInfoList = CommonUtils.nonNullList(forumMainInfo != null ? forumMainInfo.getList() : null);
                        if (forumMainInfoList.size() > 0 && null != mBean) {
                            String feedId = getCurrentFeedId();
                            String forumId = null;
                            String forumName = null;
                            String contentId = null;
                            ToonTrends toonTrends = mBean.getTrends();
                            if (null != toonTrends) {
                                contentId = toonTrends.getContentId();
                                FrumListInfos frumListInfos = toonTrends.getInfosObject();
                                if (null != frumListInfos) {
                                    forumId = frumListInfos.getForumId();
                                    forumName = frumListInfos.getForumName();
                                }
                            }
                            GroupForumInfo.GroupOutput infoOutput = null;
                            String permissionType = null;
                            //权限
                            if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(forumId)) {
                                // permissionType stays null when feedId or forumId is empty, which
                                // makes hasAuthority false and leads to the toast branch.
                                permissionType = String.valueOf(ForumModuleRouter.getPermissionType(feedId, forumId));
                            }
                            // Only the first entry is checked, since the request carried a single
                            // forum id.
                            infoOutput = forumMainInfoList.get(0);
                            if (null != infoOutput && TextUtils.equals(GROUP_HAS_DISMISS, infoOutput.getIsDel())) {
                                ToastUtil.showVerboseToast(AppContextUtils.getAppContext().getResources().getString(R.string.forum_has_dissolution_show_error_toast));
                            } else {
                                boolean hasAuthority = false;
                                // Only permission types 1, 2 and 3 allow commenting. For example,
                                // getPermissionType returning 2 becomes "2" and opens the detail
                                // screen, while 0 becomes "0" and shows the same toast as a
                                // dissolved group.
                                if (TextUtils.equals(permissionType, "1") || TextUtils.equals(permissionType, "2") || TextUtils.equals(permissionType, "3")) {
                                    hasAuthority = true;
                                }
                                if (hasAuthority) {
                                    stopAudio();
                                    toDetailComment(feedId, forumId, forumName, contentId);
                                } else {
                                    ToastUtil.showVerboseToast(AppContextUtils.getAppContext().getResources().getString(R.string.forum_has_dissolution_show_error_toast));
                                }
                            }
                        }
                    }

                });
        // Each lookup is added to the composite, so repeated comment clicks add one subscription
        // per click.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subForumMain);
        }
    }

    /**
     * Needs an Activity resolved from mContext and non-empty forum, feed and content ids; if any
     * is missing, nothing is recorded or opened. The click is recorded by BuriedPointUtil before
     * the detail activity starts with fixed media index, tab and request values.
     */
    private void toDetailComment(String feedId, String forumId, String forumName, String contentId) {
        Activity tempAct = CommonUtils.getActivity(mContext);
        if (null != tempAct && !TextUtils.isEmpty(forumId)
                && !TextUtils.isEmpty(feedId)
                && !TextUtils.isEmpty(contentId)) {
            BuriedPointUtil.groupComment(forumId, forumName, contentId);
            ContentDetailAssistBean detailAssistBean = new ContentDetailAssistBean();
            detailAssistBean.setFeedId(feedId);
            detailAssistBean.setTrendsId(contentId);
            detailAssistBean.setMediaIndex(-1);
            detailAssistBean.setScrollToTab(1);
            ContentDetailAssist.openForumDetailActivity(tempAct, detailAssistBean, 2);
        }
    }

    /**
     * 从外部条目传过来的feedId已经确认是否是外链的，这里只需要区分是广场和外链就ok
     */
    private String getCurrentFeedId() {
        // Channel 0 takes the id of the item's own feed and falls back to mVisitFeedId when there
        // is no feed; any other channel returns mVisitFeedId. For example, with the default
        // mSourceChannel of 1, the visit feed id is always returned.
        String retfeedId = mVisitFeedId;
        if (mSourceChannel == 0) {
            TNPFeed tnpFeed = mBean != null ? mBean.getFeed() : null;
            retfeedId = tnpFeed != null ? tnpFeed.getFeedId() : mVisitFeedId;
        }
        return retfeedId;
    }
}
