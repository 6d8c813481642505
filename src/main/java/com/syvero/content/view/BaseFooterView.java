package com.syvero.content.view;

import android.view.View;
import android.widget.TextView;

import com.syvero.content.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The footer of a content row (layout content_base_footer inside the row): the post's time, and
 * like, comment and share buttons with their counts. A subclass answers the hooks from its data
 * and calls bindViews once it has them.
 */
public abstract class BaseFooterView {

    /** The like state of a liked post. */
    public static final int LIKED = 1;

    protected final View itemView;
    private final boolean isClickBackground;
    private final int operateMode;
    private TextView timeView;
    private TextView likeView;
    private TextView commentView;
    private TextView shareView;

    /**
     * @param itemView          the row holding the footer views
     * @param isClickBackground whether a tap on the row opens the post (clickInfoBackground)
     * @param operateMode       -1 shows like, comment and share; any other value only the time
     */
    public BaseFooterView(View itemView, boolean isClickBackground, int operateMode) {
        this.itemView = itemView;
        this.isClickBackground = isClickBackground;
        this.operateMode = operateMode;
    }

    protected void bindViews() {
        timeView = (TextView) itemView.findViewById(R.id.content_footer_time);
        likeView = (TextView) itemView.findViewById(R.id.content_footer_like);
        commentView = (TextView) itemView.findViewById(R.id.content_footer_comment);
        shareView = (TextView) itemView.findViewById(R.id.content_footer_share);
        View operate = itemView.findViewById(R.id.content_footer_operate);
        Long time = getTime();
        timeView.setText(time == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
        operate.setVisibility(operateMode == -1 ? View.VISIBLE : View.GONE);
        showLike(value(getLikeState()), value(getLikeCount()));
        showCount(commentView, value(getCommentCount()), R.string.content_footer_comment);
        showCount(shareView, value(getShareCount()), R.string.content_footer_share);
        if (isClickBackground) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickInfoBackground();
                }
            });
        }
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLikeRequesting()) {
                    return;
                }
                int state = value(getLikeState());
                int count = value(getLikeCount());
                if (!refreshLikeUiByExternal()) {
                    showLike(state == LIKED ? 0 : LIKED, state == LIKED ? Math.max(0, count - 1) : count + 1);
                }
                clickLike(v, state, count);
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickComment(v);
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onShareRequesting()) {
                    clickShare(v);
                }
            }
        });
    }

    private void showLike(int state, int count) {
        likeView.setSelected(state == LIKED);
        showCount(likeView, count, R.string.content_footer_like);
    }

    private static void showCount(TextView view, int count, int label) {
        if (count > 0) {
            view.setText(String.valueOf(count));
        } else {
            view.setText(label);
        }
    }

    private static int value(Integer value) {
        return value == null ? 0 : value;
    }

    /** A tap on the row outside the buttons. */
    protected abstract void clickInfoBackground();

    protected abstract void clickComment(View v);

    /** A tap on like, with the like state and count shown before it. */
    protected abstract void clickLike(View v, int showState, int showCount);

    protected abstract void clickShare(View v);

    protected abstract Integer getLikeState();

    protected abstract Integer getLikeCount();

    /** True while a like of this post is on its way: like taps are ignored then. */
    protected abstract boolean onLikeRequesting();

    protected abstract Integer getShareCount();

    /** True when the like button is redrawn by the owner of the data after the request. */
    protected abstract boolean refreshLikeUiByExternal();

    /** True while a share of this post is on its way: share taps are ignored then. */
    protected abstract boolean onShareRequesting();

    protected abstract Integer getCommentCount();

    protected abstract Long getTime();
}
