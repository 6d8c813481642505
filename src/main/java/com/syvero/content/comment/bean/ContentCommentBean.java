package com.syvero.content.comment.bean;

import com.syvero.content.comment.IContentCommentAddInput;
import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.impl.ContentDetailOutput;

import java.util.Map;

/**
 * One comment: sent as the add request's input, read back from the comment list, shown as a row.
 */
public class ContentCommentBean implements IContentCommentAddInput, IContentDetailItemBean {

    private String commentId;
    private String contentId;
    private String feedId;
    private String title;
    private String text;
    private String imageUrl;
    private long createTime;
    private transient String showTitle;
    private transient Map<String, Object> extraInputParams;

    @Override
    public int getType() {
        return ContentDetailOutput.TYPE_COMMENT;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    /** The writer's feed title. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The comment's picture on the file cloud; null for none. */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The writer as the viewer sees it (e.g. "me" for the viewer's own feed). */
    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    /** Request fields beyond the comment's own, e.g. the forum (groupFeedId). */
    public Map<String, Object> getExtraInputParams() {
        return extraInputParams;
    }

    public void setExtraInputParams(Map<String, Object> extraInputParams) {
        this.extraInputParams = extraInputParams;
    }
}
