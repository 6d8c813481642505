/*
 * Each tap resolves the hosting Activity from the stored context; without one the tap is reported
 * unhandled and nothing opens. The two feed ids are passed into every web-address request.
 */
package com.syvero.content.widget.body.text;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvero.content.router.AppModuleRouter;
import com.syvero.content.util.CommonUtils;
import com.syvero.content.util.TelLinkPopupWindow;
import com.syvero.toon.router.provider.app.OpenAppInfo;

/**
 * Link taps in a content text: a web address opens in the app display for the viewer's feed and
 * the author's feed, a phone number opens the phone popup. E-mail taps only count as handled.
 */
public class ContentAutoLinkOnClickListener implements AutoLinkOnClickListener {

    private final Context context;
    private final String feedId;
    private final String beVisitFeedId;

    public ContentAutoLinkOnClickListener(Context context, String feedId, String beVisitFeedId) {
        this.context = context;
        this.feedId = feedId;
        this.beVisitFeedId = beVisitFeedId;
    }

    @Override
    public boolean onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
        Activity activity = CommonUtils.getActivity(context);
        if (activity == null) {
            return false;
        }
        if (autoLinkMode == AutoLinkMode.MODE_URL) {
            String url = matchedText.matches("(?i)[a-z][a-z0-9+.-]*://.*") ? matchedText : "http://" + matchedText;
            OpenAppInfo openAppInfo = new OpenAppInfo(feedId, beVisitFeedId, null, null, url, null, null, true, 0);
            openAppInfo.visitType = 1;
            openAppInfo.registerType = 4;
            openAppInfo.appId = "";
            new AppModuleRouter().openAppDisplay(activity, openAppInfo);
        } else if (autoLinkMode == AutoLinkMode.MODE_PHONE) {
            // The anchor is the first child of the screen's content frame, the screen's root
            // layout.
            View anchor = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            new TelLinkPopupWindow(activity).showAsDropDown("tel:" + matchedText, anchor);
        }
        return true;
    }
}
