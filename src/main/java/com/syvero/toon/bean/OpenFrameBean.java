package com.syvero.toon.bean;

import android.app.Activity;

/**
 * What frameProvider /openFrameByObj needs to open a frame: the activity to start from, the feed
 * that visits (null: the user looks as himself), the feed that is visited and the back button's text.
 */
public class OpenFrameBean {

    private Activity activity;
    private String visitFeedId;
    private String beVisitFeedId;
    private String backTitle;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getVisitFeedId() {
        return visitFeedId;
    }

    public void setVisitFeedId(String visitFeedId) {
        this.visitFeedId = visitFeedId;
    }

    public String getBeVisitFeedId() {
        return beVisitFeedId;
    }

    public void setBeVisitFeedId(String beVisitFeedId) {
        this.beVisitFeedId = beVisitFeedId;
    }

    public String getBackTitle() {
        return backTitle;
    }

    public void setBackTitle(String backTitle) {
        this.backTitle = backTitle;
    }
}
