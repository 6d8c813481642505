/*
 * Builds and shows a bottom share sheet. showSharePanel stores the title, text and link, builds
 * the full channel list and lets dealData pick what to show. It then lays out one clickable row
 * per channel, plus a cancel row, inside a focusable PopupWindow. A row click dismisses the popup
 * and hands that row's channel map to share, which either copies the link to the clipboard or
 * sends an ACTION_SEND intent, aimed at one app package or wrapped in the system chooser. The
 * stored title, text, link and popup are instance state shared by these steps, so showSharePanel
 * must run before share, and a second show replaces the values of the first.
 */
package com.syvero.toon.third.share.view;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共分享面板界面: a panel at the bottom of the screen listing the share channels (one map per
 * channel: shareChannel, shareName, sharePackage). Variants adjust the channels in dealData.
 */
public class CommonSharePanel {

    /**
     * Keys of each channel map; the package value is null for channels not bound to one app, and
     * share then goes through the system chooser.
     */
    public static final String KEY_CHANNEL = "shareChannel";
    public static final String KEY_NAME = "shareName";
    public static final String KEY_PACKAGE = "sharePackage";

    /**
     * Only these two channel ids are named outside allChannels; share gives copy-link its own
     * branch, while the system channel has a null package and so reaches the chooser like any
     * other unbound channel.
     */
    public static final String CHANNEL_COPY_LINK = "shareCopyLink";
    public static final String CHANNEL_SYSTEM = "shareSystem";

    /** The channels the panel shows, in order. */
    protected List<Map<String, Object>> mShareList = new ArrayList<>();

    /**
     * Replaced on each show, so dismiss acts only on the latest popup.
     */
    private PopupWindow mPopupWindow;
    private String mTitle;
    private String mContent;
    private String mUrl;

    /**
     * Shows the panel over the anchor's window, to share the title, text and link.
     */
    public void showSharePanel(View anchor, String title, String content, String url) {
        Context context = anchor.getContext();
        mTitle = title;
        mContent = content;
        mUrl = url;
        // Runs before the rows are built, so an override of dealData decides which rows appear and
        // in what order.
        dealData(allChannels(context));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        for (final Map<String, Object> channel : mShareList) {
            // String.valueOf turns a missing name into the text "null" rather than failing.
            TextView row = row(context, String.valueOf(channel.get(KEY_NAME)));
            row.setTag(channel.get(KEY_CHANNEL));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the popup is gone before another screen or a toast
                    // appears.
                    dismiss();
                    share(v.getContext(), channel);
                }
            });
            panel.addView(row);
        }
        TextView cancel = row(context, context.getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancel);

        // The last argument makes the popup focusable so it takes key events such as back; the
        // background drawable is set together with outside-touchable so that a tap outside the
        // panel dismisses it.
        mPopupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Takes the channels the panel shows. Variants override it to drop or reorder channels and then
     * pass the list on.
     */
    protected void dealData(List<Map<String, Object>> list) {
        // Stores the list as given, without copying; an override must end by calling this, or the
        // panel keeps whatever mShareList held before.
        mShareList = list;
    }

    /**
     * Copies the link, or sends title, text and link to the channel's app (the system chooser
     * when the channel names no app).
     */
    protected void share(Context context, Map<String, Object> channel) {
        if (CHANNEL_COPY_LINK.equals(channel.get(KEY_CHANNEL))) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the link is copied, labelled with the title; the content text is left out.
            clipboard.setPrimaryClip(ClipData.newPlainText(mTitle, mUrl));
            ToastUtil.showTextViewPrompt(context.getString(R.string.share_link_copied));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        // Builds the text as content, a space, then the link, skipping whichever is empty: content
        // "Hi" and url "u" give "Hi u", and empty content gives just "u".
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(mContent)) {
            text.append(mContent);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            text.append(text.length() > 0 ? " " : "").append(mUrl);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Object pkg = channel.get(KEY_PACKAGE);
        Intent intent;
        // A package makes the intent explicit to that app; if the app is not installed,
        // startActivity throws ActivityNotFoundException and the catch below shows the
        // not-installed toast.
        if (pkg != null) {
            send.setPackage(String.valueOf(pkg));
            intent = send;
        } else {
            intent = Intent.createChooser(send, mTitle);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showTextViewPrompt(context.getString(R.string.share_app_not_installed));
        }
    }

    /**
     * Returns a new list of new maps on each call, so dealData may change them freely; copy-link
     * and the system channel come last.
     */
    private static List<Map<String, Object>> allChannels(Context context) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(channel("shareToonCircle", context.getString(R.string.share_toon_circle), null));
        list.add(channel("shareMessage", context.getString(R.string.share_message), null));
        // Two channels share this package and both send the same plain-text intent; share does not
        // tell them apart.
        list.add(channel("shareWeChat", context.getString(R.string.share_wechat), "com.tencent.mm"));
        list.add(channel("shareWeChatCircle", context.getString(R.string.share_wechat_circle), "com.tencent.mm"));
        list.add(channel("shareQQ", context.getString(R.string.share_qq), "com.tencent.mobileqq"));
        list.add(channel("shareQQSpace", context.getString(R.string.share_qq_space), "com.qzone"));
        list.add(channel("shareWeiBo", context.getString(R.string.share_weibo), "com.sina.weibo"));
        list.add(channel(CHANNEL_COPY_LINK, context.getString(R.string.share_copy_link), null));
        list.add(channel(CHANNEL_SYSTEM, context.getString(R.string.share_system), null));
        return list;
    }

    private static Map<String, Object> channel(String channel, String name, String pkg) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_CHANNEL, channel);
        map.put(KEY_NAME, name);
        map.put(KEY_PACKAGE, pkg);
        return map;
    }

    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        // Each row is full width and 50 dp tall, converted to pixels.
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(50)));
        return row;
    }
}
