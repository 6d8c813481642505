package com.syvero.toongine.nativeapi.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.adapter.R;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.ToongineActivity;

/**
 * Shares the page the container shows (title and address) through the system share sheet, and
 * remembers the page for the way back (toongineProvider /shareback).
 */
public class ShareUtil {

    private static final ShareUtil INSTANCE = new ShareUtil();

    public static ShareUtil getInstance() {
        return INSTANCE;
    }

    public void doShare(ToongineActivity activity) {
        OpenAppInfo info = activity.getOpenAppInfo();
        ShareBackUtil.getInstance().saveShareBackInfo(info);
        String url = activity.getToongineView().getAeWebView().getUrl();
        if (TextUtils.isEmpty(url) && info != null) {
            url = info.url;
        }
        shareText(activity, activity.getToongineView().getTitle(), url);
    }

    /** Shares a page's title and address through the system share sheet. */
    public void shareText(Activity activity, String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.toongine_share_to)));
    }
}
