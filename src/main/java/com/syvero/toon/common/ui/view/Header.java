/*
 * Builds a title bar inside a RelativeLayout the caller owns. Builder only collects the title,
 * back button and icon settings; build() then clears the layout, adds a centred title plus the
 * optional back text and icon, and makes the layout visible. The returned Header keeps the layout
 * and title view, so the title can be changed or the whole bar hidden afterwards. Calling build()
 * again on the same layout replaces everything added before.
 */
package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.utils.ScreenUtil;

/**
 * A screen's title bar: a centred title and an optional back button, built into the layout the
 * screen gives.
 */
public class Header {

    private final RelativeLayout mLayout;
    private final TextView mTitleView;

    private Header(RelativeLayout layout, TextView titleView) {
        mLayout = layout;
        mTitleView = titleView;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public View getView() {
        return mLayout;
    }

    public void hideHeader() {
        mLayout.setVisibility(View.GONE);
    }

    /**
     * Settings are only stored until build(); nothing touches the layout before then.
     */
    public static class Builder {

        private final Context mContext;
        private final RelativeLayout mLayout;
        private CharSequence mTitle;
        private View.OnClickListener mBackListener;
        private String mBackTitle;
        /**
         * Zero means no icon; build() adds the icon only when this is non-zero.
         */
        private int mIconRes;
        private boolean mIconOnLeft;
        private View.OnClickListener mIconListener;

        public Builder(Context context, RelativeLayout layout) {
            mContext = context;
            mLayout = layout;
        }

        public Builder setTitle(int titleRes) {
            mTitle = mContext.getString(titleRes);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * A non-null listener is what makes build() add the back button; null leaves it out.
         */
        public Builder setBackButton(View.OnClickListener listener) {
            mBackListener = listener;
            return this;
        }

        /** A back button with the opener's label beside it (none when backTitle is empty). */
        public Builder setBackButton(String backTitle, View.OnClickListener listener) {
            mBackTitle = backTitle;
            return setBackButton(listener);
        }

        /** An icon at the right end of the bar. */
        public Builder setNormalIcon(int iconRes, View.OnClickListener listener) {
            return setIcon(iconRes, false, listener);
        }

        /** An icon button in the bar, on the right (or, with onLeft, on the left). */
        public Builder setIcon(int iconRes, boolean onLeft, View.OnClickListener listener) {
            mIconRes = iconRes;
            mIconOnLeft = onLeft;
            mIconListener = listener;
            return this;
        }

        public Header build() {
            // Clears views from an earlier build or from the layout file, so the bar holds only
            // what this builder adds.
            mLayout.removeAllViews();
            mLayout.setBackgroundColor(Color.WHITE);
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setSingleLine(true);
            // The title is centred in the whole bar, not in the space between the back button and
            // the icon, so a long title can run under them.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLayout.addView(title, titleParams);
            if (mBackListener != null) {
                TextView back = new TextView(mContext);
                // With no back title the button is a bare "<" in a ScreenUtil.dp2px(48) wide slot;
                // with one, for example "Home", it reads "< Home" and is as wide as its text.
                back.setText(TextUtils.isEmpty(mBackTitle) ? "<" : "< " + mBackTitle);
                back.setTextColor(Color.BLACK);
                back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                back.setGravity(Gravity.CENTER);
                back.setContentDescription("back");
                back.setOnClickListener(mBackListener);
                RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                        TextUtils.isEmpty(mBackTitle) ? ScreenUtil.dp2px(48) : RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mLayout.addView(back, backParams);
            }
            if (mIconRes != 0) {
                android.widget.ImageView icon = new android.widget.ImageView(mContext);
                icon.setImageResource(mIconRes);
                icon.setContentDescription("icon");
                icon.setOnClickListener(mIconListener);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                        ScreenUtil.dp2px(48), RelativeLayout.LayoutParams.MATCH_PARENT);
                // With onLeft the icon takes the same parent-left spot as the back button, so
                // setting both puts the icon over it, as it is added later.
                iconParams.addRule(mIconOnLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                mLayout.addView(icon, iconParams);
            }
            // Made visible here, so a bar hidden by an earlier hideHeader shows again after a
            // rebuild.
            mLayout.setVisibility(View.VISIBLE);
            return new Header(mLayout, title);
        }
    }
}
