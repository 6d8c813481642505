/*
 * Holds the fields of one content detail record and turns its JSON body into an ordered list of
 * item beans for display. convertBean parses detailContent into ContentDetailMediaOutput entries,
 * gathers every picture into a shared preview list, maps each entry to a typed bean and, depending
 * on the prefix of rssId, either keeps pictures inline or groups them into one square image bean.
 * A location and browse item may then close the list. The setters must run before convertBean,
 * which reads the fields directly and builds a new list on each call.
 */
package com.syvero.content.detail.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.IContentDetailOutput;
import com.syvero.content.detail.bean.ContentDetailImageBean;
import com.syvero.content.detail.bean.ContentDetailLocationAndBrowseItemBean;
import com.syvero.content.detail.bean.ContentDetailMapBean;
import com.syvero.content.detail.bean.ContentDetailSquareImageBean;
import com.syvero.content.detail.bean.ContentDetailTextBean;
import com.syvero.content.detail.bean.ContentDetailTitleBean;
import com.syvero.content.detail.bean.ContentDetailVideoBean;
import com.syvero.content.detail.bean.ContentDetailVoiceBean;
import com.syvero.content.feed.impl.ContentFeed;
import com.syvero.toon.bean.ImageUrlBean;
import com.syvero.toon.bean.ImageUrlListBean;
import com.syvero.toon.common.utils.JsonConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentDetailOutput implements IContentDetailOutput {

    /**
     * Item type codes; convertBean compares the media entries' types against 0 to 5 only, so
     * entries typed 6, 7 or anything else unmatched are dropped from the result.
     */
    public static final int TYPE_TEXT = 0;// 文字
    public static final int TYPE_PICTURE = 1; // 图片
    public static final int TYPE_MAP = 2; // 地图
    public static final int TYPE_VIDEO = 3; // 视频
    public static final int TYPE_VOICE = 4; // 语音
    public static final int TYPE_TITLE = 5; // 标题
    public static final int TYPE_SHARE = 6;//分享
    public static final int TYPE_LOCATION = 7; //地点
    public static final int TYPE_SQUARE_PICTURE = 100; //广场模式图片类型

    /**
     * Codes for the list items around the body (feed header, comment and like rows, tabs, empty
     * views, dividers, browse count); convertBean never produces items of these types.
     */
    public static final int TYPE_FEED = -1;//feed
    public static final int TYPE_COMMENT_EMPTY = -2; //评论或点赞列表为空时头部空View
    public static final int TYPE_LIKE_EMPTY = -3; //点赞列表为空时空View
    public static final int TYPE_COMMENT = 101; //评论item
    public static final int TYPE_LIKE = 102; //点赞item
    public static final int TYPE_COMMENT_LIKE_TAB = 103; //点赞或评论列表顶部的TAB切换
    public static final int TYPE_COMMENT_LIKE_EMPTY_FOOTER = 104; //点赞或评论列表尾部为空时的尾部空View
    public static final int TYPE_DIVISION = 105; //片头和片后的分割线
    public static final int TYPE_BROWSE = 106; //浏览量

    //接口返回的数据类型
    public static final Integer NET_BEAN_TYPE_LINK = 2;

    private String rssId;
    private String feedId;
    private ContentFeed feed;

    private String contentId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    private Integer browseNumber;

    public Integer getBrowseNumber() {
        return browseNumber;
    }

    public void setBrowseNumber(Integer browseNumber) {
        this.browseNumber = browseNumber;
    }

    private Integer isEssential;

    public Integer getIsEssential() {
        return isEssential;
    }

    public void setIsEssential(Integer isEssential) {
        this.isEssential = isEssential;
    }

    private Integer isHot;

    public Integer getIsHot() {
        return isHot;
    }

    public void setIsHot(Integer isHot) {
        this.isHot = isHot;
    }

    /**
     * Null counts as false, and only the value 1 counts as true, so 0, 2 or any other value gives
     * false.
     */
    public boolean isEssentialStatus() {
        return getIsEssential() != null ? getIsEssential() == 1 : false;
    }

    /**
     * Same rule as isEssentialStatus: null or any value other than 1 gives false.
     */
    public boolean isHotStatus() {
        return getIsHot() != null ? getIsHot() == 1 : false;
    }

    /**
     * Passed to the title bean as its forum id in convertBean.
     */
    private String groupFeedId;

    public String getGroupFeedId() {
        return groupFeedId;
    }

    public void setGroupFeedId(String groupFeedId) {
        this.groupFeedId = groupFeedId;
    }

    /**
     * The counts and flags below are kept as strings exactly as received; nothing in this class
     * parses them.
     */
    private Long classifyId;
    private String classifyName;
    private String commentCount;
    private String createTime;
    /**
     * JSON array of media entries; convertBean returns an empty list when this is null or empty.
     */
    private String detailContent;
    private String diffusionCount;
    private String editMode;
    private String infos;
    private String isCollected;
    private String likeCount;
    private String likeStatus;
    /**
     * JSON object parsed into the closing location and browse item; an empty value leaves that
     * item without an address.
     */
    private String location;
    private String readReceiptCount;
    private String readReceiptStatus;
    private String status;

    public Long getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(Long classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public String getDiffusionCount() {
        return diffusionCount;
    }

    public void setDiffusionCount(String diffusionCount) {
        this.diffusionCount = diffusionCount;
    }

    public String getEditMode() {
        return editMode;
    }

    public void setEditMode(String editMode) {
        this.editMode = editMode;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReadReceiptCount() {
        return readReceiptCount;
    }

    public void setReadReceiptCount(String readReceiptCount) {
        this.readReceiptCount = readReceiptCount;
    }

    public String getReadReceiptStatus() {
        return readReceiptStatus;
    }

    public void setReadReceiptStatus(String readReceiptStatus) {
        this.readReceiptStatus = readReceiptStatus;
    }

    public String getRssId() {
        return rssId;
    }

    public void setRssId(String rssId) {
        this.rssId = rssId;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ContentFeed getFeed() {
        return feed;
    }

    public void setFeed(ContentFeed feed) {
        this.feed = feed;
    }

    @Override
    public List<IContentDetailItemBean> convertBean() {
        List<IContentDetailItemBean> convertBeans = new ArrayList();
        ContentDetailSquareImageBean squareImageBean = null;
        // With no body, none of the closing items are built either, even when location or
        // browseNumber is set.
        if (!TextUtils.isEmpty(detailContent)) {
            ImageUrlListBean urlListBean = null;
            List<ContentDetailMediaOutput> itemBeans = JsonConversionUtil.fromJsonList(detailContent, ContentDetailMediaOutput.class);
            // Built once before the loop, so every inline picture bean receives the same preview
            // list of all pictures in the body, not only the pictures before it.
            urlListBean = getPreviewImageParamList(itemBeans);
            for (ContentDetailMediaOutput itemBean : itemBeans) {
                if (itemBean.getType() == TYPE_TITLE) {
                    //标题
                    ContentDetailTitleBean titleBean = new ContentDetailTitleBean();
                    titleBean.setText(itemBean.getText());
                    titleBean.setType(itemBean.getType());
                    // Copied even when null, unlike the following fields, which are set only when
                    // present so the title bean keeps its own values for absent ones.
                    titleBean.setInfos(getInfos());
                    //分类名称
                    if (!TextUtils.isEmpty(classifyName)) {
                        titleBean.setClassifyName(classifyName);
                    }
                    //分类id
                    if (classifyId != null) {
                        titleBean.setClassifyId(classifyId);
                    }
                    //话题id
                    if (!TextUtils.isEmpty(groupFeedId)) {
                        titleBean.setForumId(groupFeedId);
                    }
                    if (isHot != null) {
                        titleBean.setIsHot(isHot);
                    }
                    if (isEssential != null) {
                        titleBean.setIsEssential(isEssential);
                    }
                    if (!TextUtils.isEmpty(contentId)) {
                        titleBean.setContentId(contentId);
                    }
                    convertBeans.add(titleBean);
                } else if (itemBean.getType() == TYPE_TEXT) {
                    //文本
                    ContentDetailTextBean textBean = new ContentDetailTextBean();
                    textBean.setText(itemBean.getText());
                    textBean.setType(itemBean.getType());
                    convertBeans.add(textBean);
                } else if (itemBean.getType() == TYPE_PICTURE) {
                    //图片
                    ContentDetailImageBean imageBean = new ContentDetailImageBean();
                    imageBean.setType(itemBean.getType());
                    imageBean.setImageHeight(itemBean.getImageHeight());
                    imageBean.setImageWidth(itemBean.getImageWidth());
                    imageBean.setImageUrl(itemBean.getImageUrl());
                    // getEditMode returns only 9 or 10, so every picture takes one of these two
                    // branches. Example: rssId "n_12" gives 9 and the picture is grouped; "e_12",
                    // "x_12" or null gives 10 and the picture is added inline.
                    if (getEditMode(rssId) == 9) {
                        //广场模式
                        if (squareImageBean == null) {
                            squareImageBean = new ContentDetailSquareImageBean();
                        }
                        // The image list is also created lazily on first use and attached to the
                        // square bean, so later pictures in the same call are appended to that
                        // same list.
                        List<ContentDetailImageBean> imageBeanList = squareImageBean.getImageBeans();
                        if (imageBeanList == null) {
                            imageBeanList = new ArrayList();
                            squareImageBean.setImageBeans(imageBeanList);
                        }
                        // In this mode the picture is not added to convertBeans here; it appears
                        // only through the square bean added after the loop.
                        imageBeanList.add(imageBean);
                    } else if (getEditMode(rssId) == 10) {
                        //微圈子模式
                        imageBean.setUrlListBean(urlListBean);
                        convertBeans.add(imageBean);
                    }
                } else if (itemBean.getType() == TYPE_VIDEO) {
                    //视频
                    ContentDetailVideoBean videoBean = new ContentDetailVideoBean();
                    videoBean.setType(itemBean.getType());
                    videoBean.setDuration(itemBean.getDuration());
                    videoBean.setImageHeight(itemBean.getImageHeight());
                    videoBean.setImageWidth(itemBean.getImageWidth());
                    videoBean.setImageUrl(itemBean.getImageUrl());
                    videoBean.setResUrl(itemBean.getResUrl());
                    convertBeans.add(videoBean);
                } else if (itemBean.getType() == TYPE_VOICE) {
                    //语音
                    ContentDetailVoiceBean voiceBean = new ContentDetailVoiceBean();
                    voiceBean.setDuration(itemBean.getDuration());
                    voiceBean.setType(itemBean.getType());
                    voiceBean.setResUrl(itemBean.getResUrl());
                    convertBeans.add(voiceBean);
                } else if (itemBean.getType() == TYPE_MAP) {
                    //地图
                    ContentDetailMapBean mapBean = new ContentDetailMapBean();
                    mapBean.setImageHeight(itemBean.getImageHeight());
                    mapBean.setImageWidth(itemBean.getImageWidth());
                    mapBean.setImageUrl(itemBean.getImageUrl());
                    mapBean.setType(itemBean.getType());
                    mapBean.setLatitude(itemBean.getLatitude());
                    mapBean.setLongitude(itemBean.getLongitude());
                    mapBean.setLocation(itemBean.getLocation());
                    convertBeans.add(mapBean);
                }
            }

            // The square bean is never added inside the loop, so this adds it exactly once, after
            // all other media items, and only when pictures were collected.
            if (!convertBeans.contains(squareImageBean) && squareImageBean != null) {
                convertBeans.add(squareImageBean);
            }

            //最后添加"地点"和"浏览量"的item
            ContentDetailLocationAndBrowseItemBean contentDetailLocationAndBrowseItemBean = new ContentDetailLocationAndBrowseItemBean();
            if (!TextUtils.isEmpty(location)) {
                contentDetailLocationAndBrowseItemBean = JsonConversionUtil.fromJson(location, ContentDetailLocationAndBrowseItemBean.class);
            }

            // Overwrites any browse number from the parsed location only when the field is
            // positive; null or zero keeps what the JSON gave.
            if (browseNumber != null && browseNumber > 0) {
                contentDetailLocationAndBrowseItemBean.setBrowseNumber(browseNumber);
            }

            // Added when there is an address or a positive browse number from either source.
            // Example: empty location with browseNumber 0 adds nothing; empty location with
            // browseNumber 5 adds an item with no address and a count of 5.
            if (!TextUtils.isEmpty(contentDetailLocationAndBrowseItemBean.getAddress()) || (contentDetailLocationAndBrowseItemBean.getBrowseNumber() != null && contentDetailLocationAndBrowseItemBean.getBrowseNumber() > 0)) {
                convertBeans.add(contentDetailLocationAndBrowseItemBean);
            }
        }

        return convertBeans;
    }

    // 9: 广场模式 ("n_" 开头), 10: 微圈子模式 (默认)
    private int getEditMode(String rssId) {
        String simpleModel = "n_";
        String seniorModel = "e_";
        // Starts at 10, so null, empty or any other prefix gives 10; only an "n_" prefix changes
        // the result.
        int editMode = 10;

        if (!TextUtils.isEmpty(rssId)) {
            if (rssId.startsWith(simpleModel)) {
                editMode = 9;
            } else if (rssId.startsWith(seniorModel)) {
                editMode = 10;
            }
        }
        return editMode;
    }

    /**
     * Returns a bean whose URL list has one entry per picture entry, in body order, with its URL,
     * height and width. When there are no pictures the list is empty, never null.
     */
    private ImageUrlListBean getPreviewImageParamList(@NonNull List<ContentDetailMediaOutput> itemBeans) {
        ImageUrlListBean urlListBean = new ImageUrlListBean();
        List<ImageUrlBean> urlBeans = new ArrayList();
        // The list is attached before the loop fills it, and entries are added to this same list
        // object.
        urlListBean.setImageUrlBeans(urlBeans);
        // Checked despite the annotation; a null argument gives the bean with an empty list
        // instead of throwing.
        if (itemBeans != null) {
            for (ContentDetailMediaOutput mediaOutput : itemBeans) {
                // Only picture entries are collected; video and map entries carry image URLs too
                // but are left out of the preview list.
                if (mediaOutput.getType() == TYPE_PICTURE) {
                    ImageUrlBean urlBean = new ImageUrlBean();
                    urlBean.setHttpUrl(mediaOutput.getImageUrl());
                    urlBean.setHeight(mediaOutput.getImageHeight());
                    urlBean.setWidth(mediaOutput.getImageWidth());

                    urlBeans.add(urlBean);
                }
            }
        }
        return urlListBean;
    }

}
