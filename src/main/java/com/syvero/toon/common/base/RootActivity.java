package com.syvero.toon.common.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvero.toon.common.utils.ScreenUtil;

/**
 * Root of the full-screen activities: their content sits under a strip as tall as the status
 * bar, hidden until a page that draws under the status bar shows it.
 */
public class RootActivity extends AppCompatActivity {

    private View mTopPlaceholder;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTopPlaceholder = new View(this);
        mTopPlaceholder.setVisibility(View.GONE);
        root.addView(mTopPlaceholder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getStatusBarHeight()));
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    public void setTopPlaceholderVisibility(int visibility) {
        if (mTopPlaceholder != null) {
            mTopPlaceholder.setVisibility(visibility);
        }
    }
}
