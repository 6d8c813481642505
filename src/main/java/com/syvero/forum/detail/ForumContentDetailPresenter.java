/*
 * Drives the detail screen of a forum post: it loads the post, turns the reply into an ordered
 * list of view binders, and handles pinning, marking as essential, likes, comments, sharing,
 * reporting and collecting. requestDetail feeds onDetailResponse, which stores the pin and
 * essential flags and the forum id, fetches the forum title in the background, and then asks the
 * forum presenter for the viewer's relation to that forum. That relation sets permission and
 * feedId, which later like, share and comment calls check before they act. All Rx work subscribes
 * on the io scheduler, delivers on the Android main thread, and is added to the shared
 * subscription that destroyPresenter unsubscribes.
 */
package com.syvero.forum.detail;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.syvero.content.comment.IContentCommentAddInput;
import com.syvero.content.comment.IContentCommentBuildAddInput;
import com.syvero.content.comment.bean.ContentCommentBean;
import com.syvero.content.comment.impl.AContentCommentModel;
import com.syvero.content.comment.impl.AContentCommentPresenter;
import com.syvero.content.detail.IContentDetailInput;
import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.IContentDetailModel;
import com.syvero.content.detail.IContentDetailView;
import com.syvero.content.detail.bean.ContentDetailFeedBean;
import com.syvero.content.detail.bean.ContentDetailLocationAndBrowseItemBean;
import com.syvero.content.detail.bean.ContentDetailTabBean;
import com.syvero.content.detail.bean.ContentDetailTitleBean;
import com.syvero.content.detail.bean.ContentDetailVoiceBean;
import com.syvero.content.detail.bean.ContentDivisionItemBean;
import com.syvero.content.detail.impl.AContentDetailBinder;
import com.syvero.content.detail.impl.AContentDetailInput;
import com.syvero.content.detail.impl.AContentDetailModel;
import com.syvero.content.detail.impl.AContentDetailPresenter;
import com.syvero.content.detail.impl.ContentDetailBinderFactory;
import com.syvero.content.detail.impl.ContentDetailOutput;
import com.syvero.content.detail.impl.DefaultContentDetailView;
import com.syvero.content.feed.impl.ContentFeed;
import com.syvero.content.feed.util.FeedTitleChangeUtil;
import com.syvero.content.like.IContentLikeModel;
import com.syvero.content.like.impl.AContentLikeModel;
import com.syvero.content.like.impl.ContentLikeInput;
import com.syvero.content.like.impl.ContentLikeService;
import com.syvero.content.util.CommonUtils;
import com.syvero.content.util.ContentLog;
import com.syvero.content.util.DebugLog;
import com.syvero.forum.bean.PermissionBean;
import com.syvero.forum.content.bean.EventForumContentDelete;
import com.syvero.forum.content.utils.EventDispatcher;
import com.syvero.forum.detail.bean.ForumContentDetailRecommendBean;
import com.syvero.forum.detail.bean.ForumContentDetailRecommendTabBean;
import com.syvero.forum.detail.bean.ForumContentDetailShareCardBean;
import com.syvero.forum.detail.bean.ForumContentDetailShareLinkBean;
import com.syvero.forum.forum.IContentForumResultInterface;
import com.syvero.forum.forum.impl.ContentForumPresenter;
import com.syvero.forum.router.CollectionModuleRouter;
import com.syvero.forum.router.FeedModuleRouter;
import com.syvero.forum.utils.BuriedPointUtil;
import com.syvero.forum.utils.ForumUtil;
import com.syvero.forum.utils.SharePanelBuilder;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Specialises the generic content detail presenter for forum posts by supplying forum-specific
 * models, binders and request inputs, and by tracking the viewer's forum permission alongside the
 * detail data.
 */
public class ForumContentDetailPresenter extends AContentDetailPresenter {

    /**
     * The like, detail and comment models below are created lazily by their getters on first use
     * and then reused for the life of the presenter.
     */
    protected AContentLikeModel likeModel;
    protected String contentId;
    /**
     * Viewer's permission code in the forum, copied from the relationship reply; it stays null
     * until that reply arrives, and allowedOperateWithPermission reads it.
     */
    protected String permission;
    /**
     * Local copies of the post's pinned and essential state; requestTop and requestEssential send
     * the opposite value to the server and flip these only after a successful reply.
     */
    protected boolean isTopStatus;
    protected boolean isEssentialStatus;
    protected AContentDetailModel mDetailModel;
    protected AContentCommentModel commentModel;

    private String forumName;
    /**
     * Group feed id taken from the detail reply. Like, comment, share and relationship requests
     * all depend on it being non-empty.
     */
    private String forumId;
    private final String TAG = "ForumContentDetailPresenter";
    private FeedModuleRouter feedModuleRouter;
    private final String SCENE = "Forum";
    private ContentForumPresenter contentForumPresenter;
    /**
     * Tracks the forum relationship request: INIT until it runs, then SUCCESS or FAILURE; a join
     * or exit event for this forum resets it to INIT. getExtraJudgment exposes whether it
     * succeeded.
     */
    protected DetailDataRequestStatus groupPermissionDataRequestStatus =
            DetailDataRequestStatus.INIT;
    /**
     * Comment drafts keyed by the caller's key, each holding a pair of text and image path.
     */
    private final HashMap<String, Pair<String, String>> mCommentImgPathMap = new HashMap<>(2);

    public ForumContentDetailPresenter(@NonNull IContentDetailView contentDetailView,
                                       @NonNull String feedId, @NonNull String contentId,
                                       @NonNull String rssId, @NonNull int mediaIndex,
                                       @NonNull boolean scrollToTab) {
        super(contentDetailView, feedId, contentId, rssId, mediaIndex, scrollToTab);
        // Sets feedId and contentId again on this class after the super call, so later requests
        // read the values passed in here.
        this.feedId = feedId;
        this.contentId = contentId;
        if (feedModuleRouter == null) {
            feedModuleRouter = new FeedModuleRouter();
        }
        // Registers for forum-post deletion events at construction, so the screen closes even if
        // the post is deleted elsewhere before the detail loads.
        receiveEventTrendsDelete();
    }

    @Override
    protected void requestDetail() {
        // Returns without a request when there is no content id; the detail state is then left
        // untouched.
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        // The content id is sent as the rss id of the request, together with the current feed id
        // and trendsId.
        IContentDetailInput iContentDetailInput = new AContentDetailInput() {
            @Override
            public String getRssId() {
                return ForumContentDetailPresenter.this.contentId;
            }

            @Override
            public String getFeedId() {
                return ForumContentDetailPresenter.this.feedId;
            }

            @Override
            public String getTrendsId() {
                return ForumContentDetailPresenter.this.trendsId;
            }
        };
        //触发网络请求并监听回调结果
        if (getContentDetailModel() != null) {
            Subscription subcription = ((AContentDetailModel) getContentDetailModel())
                    .requestDetail(iContentDetailInput).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContentDetailOutput>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mContentDetailView != null) {
                                // Reports the detail part as failed so the base class can settle
                                // the screen state, but only while a view is attached.
                                synchroniseDetailFail(DetailWaitingMatchingDataType.DETAIL);
                            }
                            if (e instanceof RxError) {
                                int error = ((RxError) e).errorCode;
                                // Any of these three server error codes marks the detail as
                                // deleted and sets reliability; other errors only report the
                                // failure.
                                if (error == 120003
                                        || error == 120006
                                        || error == 128247) {
                                    detailDeleteStatus = true;
                                    reliability = true;
                                }
                            }
                        }

                        @Override
                        public void onNext(ContentDetailOutput result) {
                            // Marks the detail as loaded before the null check, so a null result
                            // still counts as a success, just with nothing rendered.
                            detailDataRequestStatus = DetailDataRequestStatus.SUCCESS;
                            if (result != null) {
                                // When the author's feed id equals the viewer's feed id, the post
                                // is flagged as the viewer's own; the author id is always added to
                                // mFeeds.
                                if (TextUtils.equals(result.getFeedId(), feedId)) {
                                    isBelongToMe = true;
                                }
                                mFeeds.add(result.getFeedId());
                                onDetailResponse(result);
                            }
                        }
                    });
            if (subscription != null) {
                subscription.add(subcription);
            }
        }
    }

    @Override
    protected void onDetailResponse(@NonNull ContentDetailOutput iContentDetailOutput) {
        // Forum replies supply the pin and essential flags and the forum id before the base
        // handler runs. A shared post's source feed is added to mFeeds so its feed data can be
        // loaded too.
        if (iContentDetailOutput != null
                && iContentDetailOutput instanceof ForumContentDetailOutput) {
            ForumContentDetailOutput forumContentDetailOutput =
                    (ForumContentDetailOutput) iContentDetailOutput;
            isTopStatus = forumContentDetailOutput.isTopStatus();
            isEssentialStatus = forumContentDetailOutput.isEssentialStatus();
            forumId = forumContentDetailOutput.getGroupFeedId();
            if (!TextUtils.isEmpty(forumContentDetailOutput.getShareFeedId())) {
                mFeeds.add(forumContentDetailOutput.getShareFeedId());
            }
            // Fetches the forum's title in the background. requestShare refuses to run until that
            // title has arrived.
            obtainFeedInfo(forumId);
        }
        super.onDetailResponse(iContentDetailOutput);
        // Runs after the base handling so forumId is already set; requestRelationship does nothing
        // when the reply had no group feed id.
        requestRelationship();
    }

    @Override
    protected List<AContentDetailBinder> buildContentDetailBinders(ContentDetailOutput detailOutput) {
        // Only forum replies get the forum layout: feed header, body items, an optional share card
        // or link block, recommendations, a divider and the tab bar, in that order. Any other
        // reply goes to the base builder.
        if (detailOutput != null && detailOutput instanceof ForumContentDetailOutput) {
            ForumContentDetailOutput forumContentDetailOutput = (ForumContentDetailOutput) detailOutput;
            List<AContentDetailBinder> list = new ArrayList<>(20);
            ForumContentDetailBinderFactory binderFactory = (ForumContentDetailBinderFactory) getContentDetailBinderFactory();
            //feed信息头
            ContentDetailFeedBean detailFeedBean = new ContentDetailFeedBean();
            if (forumContentDetailOutput.getFeed() != null) {
                ContentFeed feed = forumContentDetailOutput.getFeed();
                // The feed header is added only when the reply carries a feed; an empty create
                // time becomes 0 instead of being parsed.
                detailFeedBean.setFromSource("2");
                detailFeedBean.setIdentity(forumContentDetailOutput.getIdentity());
                detailFeedBean.setTitle(feed.getTitle());
                detailFeedBean.setSubtitle(feed.getSubtitle());
                detailFeedBean.setAvatarId(feed.getAvatarId());
                detailFeedBean.setFeedId(forumContentDetailOutput.getFeedId());
                detailFeedBean.setCreateTime(TextUtils.isEmpty(forumContentDetailOutput.getCreateTime()) ? 0 : Long.parseLong(forumContentDetailOutput.getCreateTime()));
                list.add(binderFactory.createBinder(detailFeedBean));
            }
            //详情实体信息
            List<IContentDetailItemBean> iContentDetailItemBeen = forumContentDetailOutput.convertBean();
            for (IContentDetailItemBean contentDetailItemBean : iContentDetailItemBeen) {
                // type 4: voice item
                if (contentDetailItemBean.getType() == 4) {
                    ((ContentDetailVoiceBean) contentDetailItemBean)
                            .setScreenIdentification(presenterIdentification);
                }
                list.add(binderFactory.createBinder(contentDetailItemBean));
            }
            //分享卡片
            if (!TextUtils.isEmpty(forumContentDetailOutput.getShareFeedId())) {
                addTitleBinder(forumContentDetailOutput, list, binderFactory);
                ForumContentDetailShareCardBean shareCardBean = new ForumContentDetailShareCardBean();
                shareCardBean.setFeedId(forumContentDetailOutput.getFeedId());
                shareCardBean.setShareFeedId(forumContentDetailOutput.getShareFeedId());
                // The source feed comes from whatever mFeedHashMap holds for that id when the list
                // is built, so it can be null if that feed's data has not been loaded yet.
                shareCardBean.setShareFeed(mFeedHashMap.get(shareCardBean.getShareFeedId()));
                list.add(binderFactory.createBinder(shareCardBean));
                addBrowseNumberBinder(forumContentDetailOutput, list, binderFactory);
            }
            //分享链接
            if (ContentDetailOutput.NET_BEAN_TYPE_LINK.equals(forumContentDetailOutput.getType())) {
                addTitleBinder(forumContentDetailOutput, list, binderFactory);
                ForumContentDetailShareLinkBean shareLinkBean = new ForumContentDetailShareLinkBean();
                shareLinkBean.setIcon(forumContentDetailOutput.getIcon());
                shareLinkBean.setLinkUrl(forumContentDetailOutput.getLinkUrl());
                shareLinkBean.setTitle(forumContentDetailOutput.getTitle());
                shareLinkBean.setSubtitle(forumContentDetailOutput.getSubtitle());
                list.add(binderFactory.createBinder(shareLinkBean));
                addBrowseNumberBinder(forumContentDetailOutput, list, binderFactory);
            }
            //推荐内容列表
            List<ForumContentDetailRecommendBean> recommend =
                    CommonUtils.nonNullList(((ForumContentDetailOutput) detailOutput).getRecommend());
            int recommendBeansSize = recommend.size();
            if (recommendBeansSize > 0) {
                ForumContentDetailRecommendTabBean forumContentDetailRecommendTabBean =
                        new ForumContentDetailRecommendTabBean();
                list.add(binderFactory.createBinder(forumContentDetailRecommendTabBean));
            }
            for (int index = 0; index < recommendBeansSize; index++) {
                AContentDetailBinder binder = binderFactory.createBinder(recommend.get(index));
                // Every recommendation except the last gets a 15dp left margin on its bottom line;
                // the last gets 0. For three items the margins are 15, 15 and 0dp, and a single
                // item gets only 0.
                if (index == recommendBeansSize - 1) {
                    recommend.get(index).setBottonLineMarginLeft(ScreenUtil.dp2px(0));
                } else {
                    recommend.get(index).setBottonLineMarginLeft(ScreenUtil.dp2px(15));
                }
                list.add(binder);
            }
            //分割
            ContentDivisionItemBean divisionItemBean = new ContentDivisionItemBean();
            AContentDetailBinder divisionBinder = binderFactory.createBinder(divisionItemBean);
            list.add(divisionBinder);
            //tab栏
            ContentDetailTabBean tabBean = new ContentDetailTabBean();
            // The tab bar starts in the current tab, with comment and like counts taken from their
            // presenters, or 0 when a presenter is missing.
            tabBean.setTabStatus(currentTabStatus);
            tabBean.setCommentCount(getDetailCommentPresenter() == null ? 0 : getDetailCommentPresenter().getCommentCount());
            tabBean.setLikeCount(getContentDetailLikePresenter() == null ? 0 : getContentDetailLikePresenter().getLikeCount());
            AContentDetailBinder tabBinder = binderFactory.createBinder(tabBean);
            list.add(tabBinder);
            return list;
        }
        return super.buildContentDetailBinders(detailOutput);
    }

    private void addBrowseNumberBinder(ForumContentDetailOutput detailOutput, List<AContentDetailBinder> detailBinders,
                                       ForumContentDetailBinderFactory binderFactory) {
        Integer browseNumber = detailOutput.getBrowseNumber();
        // A browse-count row is added only for a positive count; null or 0 adds nothing.
        if (browseNumber != null && browseNumber > 0) {
            ContentDetailLocationAndBrowseItemBean contentDetailLocationAndBrowseItemBean = new ContentDetailLocationAndBrowseItemBean();
            contentDetailLocationAndBrowseItemBean.setBrowseNumber(browseNumber);
            detailBinders.add(binderFactory.createBinder(contentDetailLocationAndBrowseItemBean));
        }
    }

    /**
     * Builds the title row from the reply's title text and infos. Classify name, classify id,
     * forum id, hot and essential flags are copied only when present, so absent values keep the
     * bean's defaults.
     */
    private void addTitleBinder(ForumContentDetailOutput forumContentDetailOutput, List<AContentDetailBinder> detailBinders, ForumContentDetailBinderFactory binderFactory) {
        ContentDetailTitleBean titleBean = new ContentDetailTitleBean();
        titleBean.setText(forumContentDetailOutput.getTitle());
        // type 5: title item
        titleBean.setType(5);
        titleBean.setInfos(forumContentDetailOutput.getInfos());
        if (!TextUtils.isEmpty(forumContentDetailOutput.getClassifyName())) {
            titleBean.setClassifyName(forumContentDetailOutput.getClassifyName());
        }
        if (forumContentDetailOutput.getClassifyId() != null) {
            titleBean.setClassifyId(forumContentDetailOutput.getClassifyId());
        }
        if (!TextUtils.isEmpty(forumContentDetailOutput.getGroupFeedId())) {
            titleBean.setForumId(forumContentDetailOutput.getGroupFeedId());
        }
        if (forumContentDetailOutput.getIsHot() != null) {
            titleBean.setIsHot(forumContentDetailOutput.getIsHot());
        }
        if (forumContentDetailOutput.getIsEssential() != null) {
            titleBean.setIsEssential(forumContentDetailOutput.getIsEssential());
        }
        detailBinders.add(binderFactory.createBinder(titleBean));
    }

    @Override
    protected void requestTop() {
        // Pinning needs both the viewer's feed id and the rss id; dealWithRelationWithForum clears
        // feedId when the forum gives the viewer no feed, and this check then stops the request.
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(rssId)) {
            return;
        }
        ForumContentDetailInput iContentDetailInput =
                new ForumContentDetailInput(rssId, feedId, !isTopStatus);
        //触发网络请求并监听回调结果
        if (getContentDetailModel() != null) {
            Subscription subcription =
                    ((ForumContentDetailModel) getContentDetailModel())
                            .requestTop(iContentDetailInput).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ContentDetailOutput>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Errors are handled only while a forum detail view is
                                    // attached. An RxError shows its message as a toast and, for
                                    // code 120003, marks the post deleted and closes the screen.
                                    // Any other error is passed to onTopFailure with the state
                                    // before the attempt.
                                    if (mContentDetailView != null && mContentDetailView instanceof
                                            ForumContentDetailView) {
                                        if (e != null && e instanceof RxError) {
                                            int errorCode = ((RxError) e).errorCode;
                                            String errorMst = ((RxError) e).getMessage();
                                            if (!TextUtils.isEmpty(errorMst)) {
                                                ToastUtil.showTextViewPrompt(errorMst);
                                            }
                                            if (errorCode == 120003) {
                                                detailDeleteStatus = true;
                                                finishSelf();
                                            }
                                        } else {
                                            ((ForumContentDetailView) mContentDetailView).onTopFailure(isTopStatus, new Exception(e));
                                        }
                                    }
                                }

                                @Override
                                public void onNext(ContentDetailOutput result) {
                                    // The local flag flips only when the server answers status
                                    // "1"; any other status or a null result leaves the state as
                                    // it was and tells the view nothing.
                                    if (result != null && TextUtils.equals(result.getStatus(),
                                            "1")) {
                                        isTopStatus = !isTopStatus;
                                        if (mContentDetailView != null && mContentDetailView
                                                instanceof ForumContentDetailView) {
                                            ((ForumContentDetailView) mContentDetailView)
                                                    .onTopSuccess(isTopStatus);
                                        }
                                    }
                                }

                            });
            if (subscription != null) {
                subscription.add(subcription);
            }
        }
    }

    @Override
    protected void requestEssential() {
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(rssId)) {
            return;
        }
        // Same flow as requestTop, but for the essential mark, sending the opposite of
        // isEssentialStatus.
        ForumContentDetailInput iContentDetailInput =
                new ForumContentDetailInput(rssId, feedId, !isEssentialStatus);
        //触发网络请求并监听回调结果
        if (getContentDetailModel() != null) {
            Subscription subcription =
                    ((ForumContentDetailModel) getContentDetailModel())
                            .requestEssential(iContentDetailInput)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ContentDetailOutput>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (mContentDetailView != null && mContentDetailView instanceof
                                            ForumContentDetailView) {
                                        if (e != null && e instanceof RxError) {
                                            int errorCode = ((RxError) e).errorCode;
                                            String errorMst = ((RxError) e).getMessage();
                                            if (!TextUtils.isEmpty(errorMst)) {
                                                ToastUtil.showTextViewPrompt(errorMst);
                                            }
                                            if (errorCode == 120003) {
                                                detailDeleteStatus = true;
                                                finishSelf();
                                            }
                                        } else {
                                            ((ForumContentDetailView) mContentDetailView)
                                                    .onEssentialFailure(isEssentialStatus, new
                                                            Exception(e));
                                        }

                                    }
                                }

                                @Override
                                public void onNext(ContentDetailOutput result) {
                                    if (result != null && TextUtils.equals(result.getStatus(),
                                            "1")) {
                                        // The reply's essential value flips the other way: 1
                                        // becomes 0, and null or any other value becomes 1. So
                                        // null becomes 1, 1 becomes 0, and 0 becomes 1. The title
                                        // row is then redrawn with the new value.
                                        if (detailOutput != null) {
                                            Integer tempStatus=detailOutput.getIsEssential();
                                            if(tempStatus!=null && tempStatus==1){
                                                tempStatus=0;
                                            }else{
                                                tempStatus=1;
                                            }
                                            detailOutput.setIsEssential(tempStatus);
                                            refreshTitleBinder(tempStatus);
                                        }
                                        // The boolean flag flips separately from the reply's
                                        // value, and the view is told the new state.
                                        isEssentialStatus = !isEssentialStatus;
                                        if (mContentDetailView != null && mContentDetailView
                                                instanceof ForumContentDetailView) {
                                            ((ForumContentDetailView) mContentDetailView)
                                                    .onEssentialSuccess(isEssentialStatus);
                                        }
                                    }
                                }

                            });
            if (subscription != null) {
                subscription.add(subcription);
            }
        }
    }

    @Override
    protected boolean getExtraJudgment() {
        // Reports true only once the forum relationship request has succeeded, so the base class
        // can hold back actions until permission and feed id are known.
        return groupPermissionDataRequestStatus == DetailDataRequestStatus.SUCCESS;
    }

    @Override
    protected void openCommentEditActivityWithNoFeed() {
        // With no feed to comment as, the forum view is asked to offer joining the group.
        if (mContentDetailView != null && mContentDetailView instanceof ForumContentDetailView) {
            ((ForumContentDetailView) mContentDetailView).openJoinGroup();
        }
    }

    protected void requestRelationship() {
        if (!TextUtils.isEmpty(forumId)) {
            // Asks the forum presenter for the viewer's relation to this forum; the reply comes
            // back through the callbacks set up in getDetailForumPresenter.
            this.getDetailForumPresenter().getRelationWithForum(forumId);
        }
    }

    private ContentForumPresenter getDetailForumPresenter() {
        // Created once on first use. receiveForumJoinAndExit is called right after creation so
        // join and exit events reach the callbacks below.
        if (contentForumPresenter == null) {
            contentForumPresenter =
                    new ContentForumPresenter(new IContentForumResultInterface() {
                        @Override
                        public void getRelationWithForumSuccess(final PermissionBean result) {
                            // Sets the status to SUCCESS before applying the permission, so
                            // getExtraJudgment already returns true when synchroniseFeed runs.
                            groupPermissionDataRequestStatus = DetailDataRequestStatus.SUCCESS;
                            dealWithRelationWithForum(result);
                            synchroniseFeed();
                        }

                        @Override
                        public void getRelationWithForumError(Exception exception) {
                            groupPermissionDataRequestStatus = DetailDataRequestStatus.FAILURE;
                        }

                        @Override
                        public void receiveForumJoinAndExit(String feedId, String groupId) {
                            // Only events for this forum matter; they reset the relationship
                            // status and reload the whole detail, because permission and feed id
                            // may have changed.
                            if (TextUtils.equals(forumId, groupId)) {
                                groupPermissionDataRequestStatus = DetailDataRequestStatus.INIT;
                                initDetail();
                            }
                        }
                    });
            contentForumPresenter.receiveForumJoinAndExit();
        }
        return contentForumPresenter;
    }

    private void dealWithRelationWithForum(PermissionBean permissionBean) {
        // A null permission bean is logged and leaves permission and feedId unchanged.
        if (permissionBean == null) {
            ContentLog.log_d(TAG, "dealWithRelationWithForum permissionBean is null");
            return;
        }
        permission = permissionBean.getPermission();
        // A feed id from the relationship becomes the viewer's feed id and is passed to the view.
        // An empty one clears feedId, which stops the pin, essential, like and share requests at
        // their empty-id checks.
        if (!TextUtils.isEmpty(permissionBean.getFeedId())) {
            notifyFeedIdChange(permissionBean.getFeedId());
        } else {
            feedId = null;
        }
    }

    private void notifyFeedIdChange(String feedId) {
        this.feedId = feedId;
        // The new id is also added to mFeeds so its feed data is included with the others.
        mFeeds.add(feedId);
        if (mContentDetailView != null && mContentDetailView instanceof DefaultContentDetailView) {
            ((DefaultContentDetailView) mContentDetailView).setMyFeedId(feedId);
        }
    }

    public boolean allowedOperateWithPermission() {
        // Only permission codes "1", "2" and "3" allow moderation actions; null or any other code
        // returns false.
        return TextUtils.equals(permission, "1") || TextUtils.equals(permission,
                "2") || TextUtils.equals(permission, "3");
    }

    public void openJoinGroup() {
        // Nothing happens without a forum id. A viewer with no feed id joins with ForumUtil's
        // default feed id instead.
        if (TextUtils.isEmpty(forumId)) {
            ContentLog.log_d(TAG, "openJoinGroup feedId or forumId is null");
            return;
        }
        String s = feedId;
        if (TextUtils.isEmpty(feedId)) {
            s = ForumUtil.getDefaultFeedId();
        }
        getDetailForumPresenter().openJoinGroup(s, forumId);
    }

    @Override
    public void requestLikeList() {
        // Likes are listed by content id, so a missing content id returns without a request.
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        getContentDetailLikePresenter().requestLikeList(getContentDetailLikeView(),
                contentId);
    }

    @Override
    public void requestDoLike() {
        requestLikeControl(true);
    }

    @Override
    public void requestDislike() {
        requestLikeControl(false);
    }

    private void requestLikeControl(boolean doLike) {
        // Liking needs the viewer's feed id, the rss id and the forum id; if any is empty the call
        // returns without showing a loading state.
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(rssId) || TextUtils.isEmpty(forumId)) {
            return;
        }
        // doBeforeNetwork gates the request; loading is shown only when it passes, and the like
        // service is expected to handle the rest of the UI.
        if (doBeforeNetwork()) {
            if (mContentDetailView != null) {
                mContentDetailView.showLoading(true);
            }
            Map<String, Object> extraParams = new HashMap<>(4);
            // The forum id is sent as groupFeedId with both like and unlike requests.
            extraParams.put("groupFeedId", forumId);
            if (doLike) {
                ContentLikeService.getInstance().requestDoLike(
                        getContentDetailLikeView(), getContentDetailLikePresenter(),
                        new ContentLikeInput(feedId, rssId),
                        extraParams);
            } else {
                ContentLikeService.getInstance().requestUndoLike(
                        getContentDetailLikeView(), getContentDetailLikePresenter(),
                        new ContentLikeInput(feedId, rssId),
                        extraParams);
            }
        }
    }

    @Override
    protected IContentCommentBuildAddInput getContentCommentBuildAddInput() {
        return mContentCommentBuildAddInput;
    }

    @Override
    protected AContentCommentPresenter getDetailCommentPresenter() {
        if (detailCommentPresenter == null) {
            // Built once and reused; its model comes from this presenter's lazily created forum
            // comment model, so both share one instance.
            detailCommentPresenter = new AContentCommentPresenter(getDetailCommentView()
                    , rssId, contentId) {
                @Override
                protected AContentCommentModel getContentCommentModel() {
                    return ForumContentDetailPresenter.this.getContentDetailCommentModel();
                }
            };
        }
        return detailCommentPresenter;
    }

    /**
     * Receives a built comment from the base comment flow and completes it before sending: it adds
     * the content id and the forum id as groupFeedId. Without a forum id, or for an input that is
     * not a ContentCommentBean, the comment is only logged and not sent.
     */
    private IContentCommentBuildAddInput mContentCommentBuildAddInput = new IContentCommentBuildAddInput() {
        @Override
        public void buildSuccess(IContentCommentAddInput input) {
            if (input instanceof ContentCommentBean && !TextUtils.isEmpty(forumId)) {
                ContentCommentBean bean = (ContentCommentBean) input;
                bean.setContentId(contentId);
                Map<String, Object> extraParams = new HashMap<>(4);
                extraParams.put("groupFeedId", forumId);
                bean.setExtraInputParams(extraParams);
                requestAddComment(bean);
            } else {
                ContentLog.log_d(TAG, "forumId is null");
            }
        }

        @Override
        public void buildFalure(Throwable e) {
            // A failed build only dismisses the loading indicator shown for the comment.
            if (mContentDetailView != null) {
                mContentDetailView.dismissLoading();
            }
        }
    };

    @Override
    protected ContentDetailBinderFactory getContentDetailBinderFactory() {
        // Called again on each use, so binders always get the current feedId and contentId,
        // including a feed id changed by the forum relationship.
        return ForumContentDetailBinderFactory.newInstance(feedId, contentId);
    }

    @Override
    protected IContentDetailModel getContentDetailModel() {
        if (mDetailModel == null) {
            mDetailModel = new ForumContentDetailModel();
        }
        return mDetailModel;
    }

    @Override
    protected AContentCommentModel getContentDetailCommentModel() {
        if (commentModel == null) {
            commentModel = new ForumContentDetailCommentModel();
        }
        return commentModel;
    }

    @Override
    protected IContentLikeModel getContentDetailLikeModel() {
        if (likeModel == null) {
            likeModel = new ForumContentLikeModel();
        }
        return likeModel;
    }

    @Override
    protected String getContentDetailLikeScene() {
        // Fixed scene name for the base like handling of this screen.
        return SCENE;
    }

    @Override
    public void requestShare(@NonNull ImageView shareView) {
        // Sharing needs the forum title, which arrives asynchronously from obtainFeedInfo. A share
        // request made before it arrives, or without forum, feed or content id, is logged and
        // dropped.
        if (TextUtils.isEmpty(forumName) || TextUtils.isEmpty(forumId)
                || TextUtils.isEmpty(feedId) || TextUtils.isEmpty(contentId)) {
            DebugLog.log(" forumContent share err");
            return;
        }
        if (doBeforeNetwork()) {
            SharePanelBuilder.getInstance()
                    .share(null,
                            feedId,
                            shareView,
                            AppContextUtils.getCurrentActivity(),
                            contentId,
                            forumId,
                            forumName);
        }
    }

    protected boolean isTopStatus() {
        return isTopStatus;
    }

    protected boolean isEssentialStatus() {
        return isEssentialStatus;
    }

    public String getPermission() {
        return permission;
    }

    @Override
    public void destroyPresenter() {
        super.destroyPresenter();
        // Releases the router. The shared subscription is unsubscribed and cleared after the base
        // cleanup, stopping every request this presenter started.
        if (feedModuleRouter != null) {
            feedModuleRouter = null;
        }
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Goes through the lazy getter, so a forum presenter is created here if none existed yet,
        // and is then destroyed.
        getDetailForumPresenter().onDestroyPresenter();
    }

    @Override
    protected HashMap<String, String> getReportParam() {
        // The report carries trendsId as the content id, the viewer's feed id (or the default feed
        // id when empty), report type "8", and the author's feed id once the detail has loaded.
        HashMap<String, String> report = new HashMap<>(6);
        report.put("contentId", trendsId);
        String mFeedId = feedId;
        if (TextUtils.isEmpty(feedId)) {
            mFeedId = ForumUtil.getDefaultFeedId();
        }
        report.put("myFeedId", mFeedId);
        report.put("reportType", "8");
        if (detailOutput != null) {
            report.put("reportFeedId", detailOutput.getFeedId());
        }
        return report;
    }

    @Override
    protected Observable<String> getCollectionObservable() {
        Observable<String> observable = null;
        // The analytics event is recorded before any check, so it is logged even when no
        // collection request is built.
        BuriedPointUtil.groupContentCollection(forumId, forumName, contentId);
        // Returns null, meaning no request, when the detail is not a forum reply or no user id is
        // stored.
        if (!(detailOutput instanceof ForumContentDetailOutput)) {
            DebugLog.log(" getCollectionObservable  err detailOutput is not ForumContentDetailOutput ");
            return observable;
        }
        String userID = SharedPreferencesUtil.getInstance().getUserId();
        if (TextUtils.isEmpty(userID)) {
            DebugLog.log("getCollectionObservable err userID :" + userID);
            return observable;
        }
        ForumContentDetailOutput forumContentDetailOutput = (ForumContentDetailOutput) detailOutput;
        //moderatorable 1标识管理员，0标识不是管理员
        String moderatorable = null;
        // Identity 1 is sent as moderatorable "1"; null or any other identity is sent as "0".
        Integer tempIntIdentity = forumContentDetailOutput.getIdentity();
        if (tempIntIdentity != null) {
            moderatorable = tempIntIdentity.toString();
        }
        String title = null;
        // The title is the text of the first type-5 item in the body; when there is none, or its
        // text is empty, the comment content is used.
        List<IContentDetailItemBean> temp = forumContentDetailOutput.convertBean();
        if (temp != null) {
            for (IContentDetailItemBean bean : temp) {
                if (bean != null && bean.getType() == 5) {
                    ContentDetailTitleBean titleBean = (ContentDetailTitleBean) bean;
                    title = titleBean.getText();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = forumContentDetailOutput.getCommentContent();
        }
        String authorFeedId = forumContentDetailOutput.getFeedId();

        // Packs forum, content, title, author, moderator flag and detail content into one JSON
        // string stored with the collection. Type "12" matches getCollectionType.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("forumId", forumId);
            jsonObject.put("contentId", contentId);
            jsonObject.put("title", title);
            jsonObject.put("from", authorFeedId);
            jsonObject.put("moderatorable", TextUtils.equals("1", moderatorable) ? "1" : "0");
            jsonObject.put("detailContent", forumContentDetailOutput.getDetailContent());
            String content = jsonObject.toString();
            observable = new CollectionModuleRouter().addCollectionsByStr(userID, contentId,
                    "12", content, title, null, feedId, authorFeedId, "forum");
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.log("getCollectionObservable err JSONException ");
        }

        return observable;
    }

    @Override
    protected String getCollectionType() {
        return "12";
    }

    @Override
    protected String getCollectionId() {
        String s = null;
        // Null means no collection id, which covers both a non-forum reply and a post that has not
        // been collected.
        if (!(detailOutput instanceof ForumContentDetailOutput)) {
            return s;
        }
        ForumContentDetailOutput forumContentDetailOutput = (ForumContentDetailOutput) detailOutput;
        return forumContentDetailOutput.getCollectId();
    }

    @Override
    protected void setCollection(String collectionId, boolean isCollection) {
        super.setCollection(collectionId, isCollection);
        // Stores the new id in the reply as well, so the next getCollectionId returns it without
        // another detail load.
        if (detailOutput instanceof ForumContentDetailOutput) {
            ForumContentDetailOutput forumContentDetailOutput = (ForumContentDetailOutput) detailOutput;
            forumContentDetailOutput.setCollectId(collectionId);
        }

    }

    private void obtainFeedInfo(@NonNull String forumId) {
        // An empty forum id skips the lookup, so forumName stays unset and sharing stays blocked.
        if (TextUtils.isEmpty(forumId)) {
            return;
        }
        Subscription childSubscription = feedModuleRouter.obtainFeed(forumId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TNPFeed>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(TNPFeed tnpFeed) {
                if (tnpFeed != null) {
                    // Only the title is kept; an error is just printed and leaves forumName as it
                    // was.
                    forumName = tnpFeed.getTitle();
                }
            }
        });
        subscription.add(childSubscription);
    }

    @Override
    protected void saveComment(@NonNull String key, String txt, String img) {
        if (key != null) {
            // Each key keeps one draft; saving again under the same key overwrites the earlier
            // pair.
            mCommentImgPathMap.put(key, new Pair<String, String>(txt, img));
        }
    }

    @Override
    protected Pair<String, String> getCommentByRecorder(@NonNull String key) {
        // Returns null for a null key, for a key never saved, and for a key cleared by
        // cleanComment.
        return key != null ? mCommentImgPathMap.get(key) : null;
    }

    @Override
    protected void cleanComment(@NonNull String key) {
        if (key != null) {
            // Clears by storing null under the key instead of removing it, so getCommentByRecorder
            // returns null for it afterwards.
            mCommentImgPathMap.put(key, null);
        }
    }

    private void refreshTitleBinder(Integer status) {
        // Does nothing when there is no status or view, or when no binders have been built yet.
        if (status == null ||
                mContentDetailView == null ||
                detailBinders == null ||
                detailBinders.size() <= 0) {
            return;
        }
        int detailBindersSize = detailBinders.size();
        // Starts from index 1, so the binder at index 0, the feed header when the reply had a
        // feed, is never checked. Only the first type-5 title row found is updated and redrawn.
        for (int i = 1; i < detailBindersSize; i++) {
            if (detailBinders.get(i) != null &&
                    detailBinders.get(i).getItemBean() != null) {

                if (detailBinders.get(i).getItemBean().getType() == 5) {
                    ((ContentDetailTitleBean) detailBinders.get(i).getItemBean()).setIsEssential(status);
                    mContentDetailView.notifyItemChange(i);
                    break;
                }
            }
        }
    }

    @Override
    protected String getCommentTitle(String commentFeedTitle, String commentFeedId, String visitorFeedId) {
        // The comment header title comes from FeedTitleChangeUtil, using the comment's feed title
        // and id and the visitor's feed id.
        return FeedTitleChangeUtil.getChangeTitleForInformationAndForumContentComment(commentFeedTitle, commentFeedId, visitorFeedId);
    }

    private void receiveEventTrendsDelete() {
        // The handler is registered together with the shared subscription, and it closes this
        // screen only when the deleted post's content id equals this presenter's contentId; events
        // for other posts and null events are ignored.
        EventDispatcher.register(EventForumContentDelete.class, new EventDispatcher.EventHandler<EventForumContentDelete>() {
            @Override
            public void onEvent(EventForumContentDelete eventForumContentDelete) {
                if (eventForumContentDelete == null) {
                    return;
                }
                if (TextUtils.equals(contentId, eventForumContentDelete.getContentId())) {
                    finishSelf();
                }
            }
        }, subscription);
    }
}
