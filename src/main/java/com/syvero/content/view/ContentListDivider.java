/*
 * getItemOffsets reserves a gap under each row, and onDraw paints that same gap from the child's
 * bottom edge across the list's inner width. Both skip the last adapter item unless showLast is
 * set.
 */
package com.syvero.content.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A coloured gap of the given height below each row of a content list (also below the last one
 * when showLast is set).
 */
public class ContentListDivider extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final boolean mShowLast;
    private final Paint mPaint = new Paint();

    public ContentListDivider(int height, int color, boolean showLast) {
        mHeight = height;
        mShowLast = showLast;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, position 4 is the last one; when showLast is false it gets no bottom
        // offset.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, (last && !mShowLast) ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!mShowLast && parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            // The rectangle fills exactly the offset reserved above, running from the child's
            // bottom down by the height.
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
        }
    }
}
