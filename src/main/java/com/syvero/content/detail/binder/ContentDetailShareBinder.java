/*
 * Binds a shared post on a detail page: the sharer's comment as rich text with auto links, and a
 * one-line preview of the shared original with its icon and title. A tap on the preview container,
 * its image or its title calls openShareLink. That method takes one of two routes. If
 * MWapModuleRouter recognises the bean's protocol URL, it may record a view statistic or inject
 * the page feedId into the URL's params JSON before opening it. Otherwise it opens the bean's link
 * URL through AppModuleRouter. The bean and feedId are fixed at construction and shared by
 * binding, link handling and click handling.
 */
package com.syvero.content.detail.binder;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvero.content.R;
import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.bean.ContentDetailShareBean;
import com.syvero.content.detail.impl.AContentDetailBinder;
import com.syvero.content.holder.ContentViewHolder;
import com.syvero.content.router.AppModuleRouter;
import com.syvero.content.router.MWapModuleRouter;
import com.syvero.content.util.BuriedPointUtil;
import com.syvero.content.util.CommonUtils;
import com.syvero.content.util.UrlUtils;
import com.syvero.content.widget.body.text.BodyTextPanel;
import com.syvero.content.widget.body.text.ContentAutoLinkOnClickListener;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.core.utils.imageloader.core.ImageLoader;
import com.syvero.toon.router.provider.app.OpenAppInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ContentDetailShareBinder extends AContentDetailBinder implements View.OnClickListener {
    /**
     * Tested with contains; a matching URL gets operatorFeedId injected when feedId is non-empty.
     */
    private static final String TOON_TRENDS_FLAG = "toon://trends/detail";
    /**
     * Tested with contains; a matching URL only triggers a view statistic, with contentId and
     * forumId read from its params JSON.
     */
    private static final String TOON_FLAG = "toon://group/groupContentDetail";
    /**
     * Query parameter whose value is parsed as a JSON object in the group-content branch.
     */
    private static final String KEY_PARAMS = "params";
    private static final String KEY_CONTENT_ID = "contentId";
    /**
     * Passed as the last argument of BuriedPointUtil.groupContentSee.
     */
    private static final String VALUE_TRENDS = "动态";
    private static final String KEY_FORUM_ID = "forumId";
    /**
     * Unlike the two markers above, this one is tested with startsWith, so it must open the URL.
     */
    private static final String TOON_TOPIC_FLAG = "toon://topic/articleDetail";
    /**
     * JSON key that appendParams adds to the first brace-delimited object in the URL.
     */
    private static final String KEY_OPERATOR_FEED_ID = "operatorFeedId";
    /**
     * Null when the item is not a ContentDetailShareBean; binding then fills nothing and
     * openShareLink returns at once.
     */
    private ContentDetailShareBean bean;
    /**
     * Source of operatorFeedId and beVisitFeedId; when it is empty, appendParams is never called.
     */
    private String feedId;//详情页Feed

    public ContentDetailShareBinder(IContentDetailItemBean item, String feedId) {
        super(item);
        if (item != null && item instanceof ContentDetailShareBean) {
            this.bean = (ContentDetailShareBean) item;
        }
        this.feedId = feedId;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position, int itemCount) {
        if (holder != null) {
            BodyTextPanel shareTextView = (BodyTextPanel) holder.findViewById(R.id.content_detail_binder_share_title);
            LinearLayout shareOriginContainer = (LinearLayout) holder.findViewById(R.id.content_detail_binder_share_container);
            ImageView shareOriginImageView = (ImageView) holder.findViewById(R.id.content_detail_binder_share_image);
            BodyTextPanel shareOriginTextView = (BodyTextPanel) holder.findViewById(R.id.content_detail_binder_share_origin_title);
            if (bean != null) {
                // The comment is shown in full, with no expand control and a line limit of
                // Integer.MAX_VALUE.
                shareTextView.setShowControlText(false);
                shareTextView.setRichText(bean.getCommentContent());//分享评论内容
                shareTextView.setLineThreshold(Integer.MAX_VALUE);
                shareTextView.setTextSize(17);
                shareTextView.setRichTextColor(AppContextUtils.getAppContext().getResources().getColor(R.color.c12));
                // setListener reads bean.getSharerFeedId(), so it is only called inside this
                // non-null branch.
                setListener(shareTextView);
                //加载图片
                ImageLoader.getInstance().displayImage(UrlUtils.getHttpUrl(bean.getIcon()), shareOriginImageView, option);
                // The original's title is plain text with no link detection or copy support, cut
                // to one line.
                shareOriginTextView.setAutoLinkModeEnable(false);
                shareOriginTextView.setNeedClipboard(false);
                shareOriginTextView.setCollapsed(false);
                shareOriginTextView.setEllipseStyle(2);
                shareOriginTextView.setRichText(bean.getTitle());//标题内容
                shareOriginTextView.setLineThreshold(1);
                shareOriginTextView.setRichTextColor(AppContextUtils.getAppContext().getResources().getColor(R.color.c11));
                shareOriginTextView.setTextSize(14);

                // All three views share this binder as their listener, so a tap anywhere on the
                // preview opens the same target.
                shareOriginContainer.setClickable(true);
                shareOriginContainer.setOnClickListener(this);
                shareOriginImageView.setClickable(true);
                shareOriginImageView.setOnClickListener(this);
                shareOriginTextView.setClickable(true);
                shareOriginTextView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onRecycleViewHolder(ContentViewHolder holder) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.content_detail_binder_share;
    }

    @Override
    public void onClick(View v) {
        // Each branch makes the same call; clicks from any other id are ignored.
        if (v.getId() == R.id.content_detail_binder_share_container) {
            openShareLink(CommonUtils.getActivity(v.getContext()), bean, feedId);
        } else if (v.getId() == R.id.content_detail_binder_share_image) {
            openShareLink(CommonUtils.getActivity(v.getContext()), bean, feedId);
        } else if (v.getId() == R.id.content_detail_binder_share_origin_title) {
            openShareLink(CommonUtils.getActivity(v.getContext()), bean, feedId);
        }
    }

    /**
     * @see MWapModuleRouter
     * @see AppModuleRouter
     */
    public void openShareLink(Activity activity, ContentDetailShareBean bean, String feedId) {
        // Nothing happens without both an activity and a bean.
        if (activity != null && bean != null) {
            String mToonProtocolUrl = bean.getToonProtocolUrl();
            boolean isToonProtocol = false;
            // An empty protocol URL, or an exception from isToonProtocal, leaves isToonProtocol
            // false and sends the tap to the link-URL branch below.
            if (!TextUtils.isEmpty(mToonProtocolUrl)) {
                try {
                    isToonProtocol = new MWapModuleRouter().isToonProtocal(activity, mToonProtocolUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The markers are checked in order and only the first match is acted on; a recognised
            // URL that matches none is still opened unchanged.
            if (isToonProtocol) {
                //分享社群
                if (mToonProtocolUrl.contains(TOON_FLAG)) {
                    try {
                        // A missing params value, invalid JSON or an absent key throws into the
                        // catch, which only skips the statistic; the URL is still opened below.
                        String params = Uri.parse(mToonProtocolUrl).getQueryParameter(KEY_PARAMS);
                        JSONObject jsonObject = new JSONObject(params);
                        String contentId = jsonObject.getString(KEY_CONTENT_ID);
                        String forumId = jsonObject.getString(KEY_FORUM_ID);
                        BuriedPointUtil.groupContentSee(forumId, "", contentId, VALUE_TRENDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (mToonProtocolUrl.contains(TOON_TRENDS_FLAG)) {
                    // Without a feedId the URL is opened as it came.
                    if (!TextUtils.isEmpty(feedId)) {
                        mToonProtocolUrl = appendParams(mToonProtocolUrl, feedId);
                    }
                } else if (mToonProtocolUrl.startsWith(TOON_TOPIC_FLAG)) {
                    // Same injection as the previous branch, but with any exception caught, so the
                    // URL is still opened.
                    try {
                        if (!TextUtils.isEmpty(feedId)) {
                            mToonProtocolUrl = appendParams(mToonProtocolUrl, feedId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The possibly rewritten URL is opened; the group-content branch never changes it.
                new MWapModuleRouter().openUri(activity, mToonProtocolUrl);

            } else {
                // The fallback sends the author's feed as feedId, the page feed as beVisitFeedId
                // and the bean's link URL.
                OpenAppInfo openAppInfo = new OpenAppInfo();
                openAppInfo.registerType = 4;
                openAppInfo.feedId = bean.getAuthorFeedId();
                openAppInfo.beVisitFeedId = feedId;
                openAppInfo.url = bean.getLinkUrl();
                new AppModuleRouter().openAppDisplay(activity, openAppInfo);
            }
        }
    }

    /**
     * Finds the first {...} with a lazy regex, drops its closing brace and appends the new key.
     * For example, params={"id":"7"} with feedId f1 becomes
     * params={"id":"7","operatorFeedId":"f1"}.
     */
    private String appendParams(String mToonProtocolUrl, String feedId) {
        String regex = "\\{(.*?)\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mToonProtocolUrl);
        // A URL with no braces is returned unchanged.
        if (matcher.find()) {
            String s = matcher.group();
            if (s != null && s.length() > 1) {
                //把operatorFeedId拼接进protocal的params json字符串
                String tempStr = s.substring(0, s.length() - 1);
                // The replacement is quoted, so replaceFirst inserts it literally.
                tempStr += ",\"" + KEY_OPERATOR_FEED_ID + "\":\"" + feedId + "\"}";
                // Only the matched braces are replaced; any later brace groups in the URL stay as
                // they were.
                mToonProtocolUrl = matcher.replaceFirst(Matcher.quoteReplacement(tempStr));
            }

        }
        return mToonProtocolUrl;
    }


    /**
     * Turns on copy support and link detection for the comment text. The link listener gets the
     * page feedId and the sharer's feed id.
     */
    private void setListener(BodyTextPanel bodyTextPanel) {
        if (bodyTextPanel != null) {
            bodyTextPanel.setNeedClipboard(true);
            bodyTextPanel.setAutoLinkModeEnable(true);
            ContentAutoLinkOnClickListener mAutoLinkOnClickListener = new ContentAutoLinkOnClickListener(bodyTextPanel.getContext(), feedId, bean.getSharerFeedId());
            bodyTextPanel.setAutoLinkOnClickListener(mAutoLinkOnClickListener);
        }
    }
}
