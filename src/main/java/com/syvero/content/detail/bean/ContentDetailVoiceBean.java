package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;

/**
 * Detail row: a voice clip.
 */
public class ContentDetailVoiceBean implements IContentDetailItemBean {

    private int type;
    private long duration;
    private String resUrl;
    private String screenIdentification;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    /** The screen the clip plays on, so that leaving that screen stops it. */
    public void setScreenIdentification(String screenIdentification) {
        this.screenIdentification = screenIdentification;
    }
}
