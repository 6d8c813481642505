package com.syvero.user.setting.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import syvero.com.user.R;

/**
 * The footer of the About screen: the build version line and the copyright line.
 */
public class CommonSettingFooterView extends LinearLayout {

    private final TextView mBuildVersion;
    private final TextView mCopyRight;

    public CommonSettingFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mBuildVersion = new TextView(context);
        // The fixed ids let these views be found by findViewById from a parent layout.
        mBuildVersion.setId(R.id.setting_footer_version);
        addView(mBuildVersion);
        mCopyRight = new TextView(context);
        mCopyRight.setId(R.id.setting_footer_copyright);
        addView(mCopyRight);
    }

    public TextView getBuildVersion() {
        return mBuildVersion;
    }

    public TextView getCopyRight() {
        return mCopyRight;
    }
}
