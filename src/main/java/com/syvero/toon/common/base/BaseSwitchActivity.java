package com.syvero.toon.common.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.ui.view.DragBubbleView;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.permissions.PermissionsMgr;
import com.syvero.toon.common.utils.permissions.PermissionsResultAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab host of the main screen: fragments over a bottom bar of tabs (icon, label, unread
 * bubble, dot). Subclasses add their tabs in initFragment; the tab setInitIndex names opens first.
 */
public abstract class BaseSwitchActivity extends RootActivity {

    /** The index of the tab the main screen shows (first, then the current one). */
    public static int DEFAULT_INDEX = 0;

    protected LinearLayout mSwitchLayout;
    protected FrameLayout mFrameLayout;
    protected List<TabSwitch> mTabSwitch = new ArrayList<>();
    protected BaseFragment mCurrentFragment;
    protected String[] permissions;
    protected boolean hasRequest;

    /** One bottom tab and its fragment (made when the tab is first shown). */
    public class TabSwitch {
        private final int strRes;
        private final String text;
        private final Drawable icon;
        private final int index;
        private final Class<? extends BaseFragment> fragmentClass;
        private BaseFragment fragment;
        private View tabView;
        private ImageView iconView;
        private TextView textView;
        private DragBubbleView bubble;
        private View dot;

        public TabSwitch(int strRes, String text, Drawable icon, int index, Class<? extends BaseFragment> fragmentClass) {
            this.strRes = strRes;
            this.text = text;
            this.icon = icon;
            this.index = index;
            this.fragmentClass = fragmentClass;
        }

        public void setDragBubbleViewListener(DragBubbleView.DragBubbleViewListener listener) {
            bubble().setDragBubbleViewListener(listener);
        }

        public ImageView getIconImageView() {
            return iconView;
        }

        public TextView getIconTextView() {
            return textView;
        }

        /** The unread count on the tab; 0 or less hides it. */
        public void setCornerNum(long num) {
            bubble().setNum(num);
        }

        public long getCornerNum() {
            return bubble().getVisibility() == View.VISIBLE ? parse(bubble().getText().toString()) : 0;
        }

        public void setIndicator(boolean show) {
            if (dot != null) {
                dot.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        public boolean isIndicatorShown() {
            return dot != null && dot.getVisibility() == View.VISIBLE;
        }

        public BaseFragment getTabSwitchFragment() {
            return fragment;
        }

        private DragBubbleView bubble() {
            if (bubble == null) {
                bubble = new DragBubbleView(BaseSwitchActivity.this);
            }
            return bubble;
        }

        private long parse(String s) {
            return "99+".equals(s) ? 100 : Long.parseLong(s);
        }

        View build() {
            RelativeLayout cell = new RelativeLayout(BaseSwitchActivity.this);
            LinearLayout column = new LinearLayout(BaseSwitchActivity.this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            iconView = new ImageView(BaseSwitchActivity.this);
            iconView.setImageDrawable(icon);
            column.addView(iconView, new LinearLayout.LayoutParams(ScreenUtil.dp2px(24), ScreenUtil.dp2px(24)));
            textView = new TextView(BaseSwitchActivity.this);
            textView.setTextSize(10);
            textView.setText(text != null ? text : getString(strRes));
            column.addView(textView);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            cell.addView(column, lp);
            RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtil.dp2px(16));
            bp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bp.leftMargin = ScreenUtil.dp2px(14);
            cell.addView(bubble(), bp);
            dot = new View(BaseSwitchActivity.this);
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            dot.setVisibility(View.GONE);
            cell.addView(dot, new RelativeLayout.LayoutParams(bp) {{
                width = ScreenUtil.dp2px(8);
                height = ScreenUtil.dp2px(8);
            }});
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(index);
                }
            });
            tabView = cell;
            return cell;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fp.bottomMargin = ScreenUtil.dp2px(50);
        root.addView(mFrameLayout, fp);
        mSwitchLayout = new LinearLayout(this);
        mSwitchLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(50));
        sp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(mSwitchLayout, sp);
        setContentView(root);
        mTabSwitch.clear();
        initFragment(mTabSwitch);
        initTabView();
        setCustomViewPagerMarginBottom();
        switchFragment(setInitIndex());
    }

    /** Adds the tabs in order. */
    public abstract void initFragment(List<TabSwitch> mTabSwitch);

    /** The tab shown first. */
    public int setInitIndex() {
        return 0;
    }

    /** Builds the bottom bar from the tabs. */
    protected void initTabView() {
        mSwitchLayout.removeAllViews();
        for (TabSwitch tab : mTabSwitch) {
            mSwitchLayout.addView(tab.build(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setCustomViewPagerMarginBottom() {
    }

    /** Shows the tab's fragment (made on first use); the current tab tapped again is told so. */
    public void switchFragment(int index) {
        if (index < 0 || index >= mTabSwitch.size()) {
            return;
        }
        TabSwitch tab = mTabSwitch.get(index);
        if (mCurrentFragment != null && mCurrentFragment == tab.fragment) {
            mCurrentFragment.onTabClick();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        if (tab.fragment == null) {
            try {
                tab.fragment = tab.fragmentClass.newInstance();
            } catch (Exception e) {
                ToonLog.log_e("BaseSwitchActivity", "can't create " + tab.fragmentClass + ": " + e);
                return;
            }
            ft.add(mFrameLayout.getId(), tab.fragment, "tab" + index);
        } else {
            ft.show(tab.fragment);
        }
        ft.commitNowAllowingStateLoss();
        mCurrentFragment = tab.fragment;
        DEFAULT_INDEX = index;
        for (TabSwitch t : mTabSwitch) {
            if (t.tabView != null) {
                t.tabView.setSelected(t == tab);
            }
        }
        switchFragmentChanged();
    }

    /** The current tab has changed (DEFAULT_INDEX, mCurrentFragment). */
    protected void switchFragmentChanged() {
    }

    /** A fragment asks the host for something (flag names what). */
    public void childViewCanDo(String flag, Object entity) {
    }

    /** A tab's unread count has changed. */
    protected void onRefreshCorner(int index, long unReadCount) {
    }

    public boolean hasPermission(String... permissions) {
        return PermissionsMgr.getInstance().hasAllPermissions(this, permissions);
    }

    public void requestPermissions(String... permissions) {
        hasRequest = true;
        PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted(List<String> grantPermissions) {
                onPermissionGranted(grantPermissions);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                onPermissionDenied(deniedPermissions);
            }
        });
    }

    public void onPermissionGranted(List<String> permissions) {
    }

    public void onPermissionDenied(List<String> permissions) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsMgr.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
