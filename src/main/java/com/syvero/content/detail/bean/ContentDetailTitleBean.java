/*
 * Holds the title row of a post; its row type is set by the caller. Only type and text can be read
 * back here; the classification fields and flags are only set.
 */
package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;

/**
 * Detail row: the post's title, with its forum classification and flags.
 */
public class ContentDetailTitleBean implements IContentDetailItemBean {

    private int type;
    private String text;
    private String infos;
    private String classifyName;
    /**
     * The boxed classifyId, isHot and isEssential stay null when not given, which is distinct from
     * 0.
     */
    private Long classifyId;
    private String forumId;
    private Integer isHot;
    private Integer isEssential;
    private String contentId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setClassifyId(Long classifyId) {
        this.classifyId = classifyId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setIsHot(Integer isHot) {
        this.isHot = isHot;
    }

    public void setIsEssential(Integer isEssential) {
        this.isEssential = isEssential;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
