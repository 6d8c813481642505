package com.syvero.content.modular.input;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syvero.db.dao.entity.Feed;

/**
 * The comment input bar as a screen places it (in a layout or in code): hosts the package's
 * InputToolbarView (avatar, text with the emoji panel, a picture with its preview, send) and hands
 * its taps to the screen's Listener.
 */
public class CommentInputBar extends FrameLayout {

    /** What the screen does with the bar's taps. */
    public interface Listener {
        /** Send: the text as typed (emoji as their codes) and the picture's local path, or null. */
        void onSend(String text, String localPath);

        /** The picture button: the screen lets the user pick one and hands it to setPicture. */
        void onPickPicture();
    }

    private InputToolbarView mToolbar;
    private Listener mListener;
    private Feed mFeed;

    public CommentInputBar(Context context) {
        this(context, null);
    }

    public CommentInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** The feed the comment is written as: its avatar leads the bar. */
    public void setFeed(Feed feed) {
        mFeed = feed;
        mToolbar.setFeedInfo(feed);
    }

    public void setPicture(String localPath) {
        mToolbar.setCommentPicture("file://" + localPath, null, localPath);
    }

    public void setText(String text) {
        mToolbar.setCommentTxt(text);
    }

    /** Empties the bar (text, picture, emoji panel) after a comment went out. */
    public void reset() {
        removeAllViews();
        mToolbar = new InputToolbarView(getContext(), null);
        addView(mToolbar);
        mToolbar.setClickBack(new InputToolbarView.IClickBack() {
            @Override
            public void clickSend(Editable editable, String url, Feed currentFeed) {
                if (mListener != null) {
                    mListener.onSend(editable.toString(), url);
                }
            }

            @Override
            public void clickPhoto(View v) {
                if (mListener != null) {
                    mListener.onPickPicture();
                }
            }

            @Override
            public void clickCommentImg(boolean isSuccess) {
            }

            @Override
            public void clickDelImg() {
            }
        });
        if (mFeed != null) {
            mToolbar.setFeedInfo(mFeed);
        }
    }
}
