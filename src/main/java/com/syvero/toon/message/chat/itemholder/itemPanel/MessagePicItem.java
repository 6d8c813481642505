package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

import java.io.File;

/**
 * The picture bubble (type 3): the local picture when it is on the device, else the thumbnail
 * (or the big picture, or the body's URL). The GIF and video bubbles extend it.
 */
public class MessagePicItem extends MessageBaseItemFactory {

    protected ImageView mImageView;
    /** A line under the picture, hidden when getCaption gives nothing. */
    protected TextView mCaptionView;

    public MessagePicItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = ScreenUtil.dp2px(120);
        layout.addView(mImageView, new LinearLayout.LayoutParams(size, size));
        mCaptionView = new TextView(mContext);
        layout.addView(mCaptionView);
        parent.addView(layout);
        return layout;
    }

    @Override
    protected void showChatMessageView(ChatMessageBean bean) {
        ToonImageLoader.getInstance().displayImage(getImageUri(bean), mImageView);
        String caption = getCaption(bean);
        mCaptionView.setText(caption);
        mCaptionView.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setItemViewListener() {
        setItemViewLongClick(mImageView);
        setItemViewClick(mImageView);
    }

    /** Where the picture is loaded from; null shows the empty picture. */
    protected String getImageUri(ChatMessageBean bean) {
        MessageImageBean image = bean.getImageBean();
        if (image != null) {
            String local = firstFile(image.getImagePath(), image.getThumbImagePath(), image.getBigImagePath());
            if (local != null) {
                return local;
            }
            if (!TextUtils.isEmpty(image.getThumbImageUrl())) {
                return image.getThumbImageUrl();
            }
            if (!TextUtils.isEmpty(image.getBigImageUrl())) {
                return image.getBigImageUrl();
            }
        }
        return MessageTextItem.getBody(bean).getUrl();
    }

    protected String getCaption(ChatMessageBean bean) {
        return null;
    }

    /** The first path naming a file on the device, or null. */
    static String firstFile(String... paths) {
        for (String path : paths) {
            if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                return path;
            }
        }
        return null;
    }
}
