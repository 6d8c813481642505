package com.syvero.toon.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ScreenUtil;

/**
 * A tab or page fragment with a title bar over its content, like BaseTitleActivity: subclasses
 * build the bar in onCreateHeader (or return null) and the content in onCreateContentView.
 * onShow runs each time the fragment becomes visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    protected Header mHeader;
    protected View mContentView;
    /** The line under the title bar. */
    protected View mDivideLine;
    /** The strip above the title bar that keeps the page below the status bar. */
    private View mTopPlaceholder;
    private Dialog mLoadingDialog;

    protected Header onCreateHeader(RelativeLayout headerLayout) {
        return null;
    }

    protected abstract View onCreateContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTopPlaceholder = new View(getActivity());
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        root.addView(mTopPlaceholder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0));
        mTopPlaceholder.setVisibility(View.GONE);
        RelativeLayout headerLayout = new RelativeLayout(getActivity());
        root.addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Header header = onCreateHeader(headerLayout);
        if (header != null) {
            mHeader = header;
            headerLayout.getLayoutParams().height = ScreenUtil.dp2px(48);
        }
        mDivideLine = new View(getActivity());
        mDivideLine.setBackgroundColor(0xFFE0E0E0);
        root.addView(mDivideLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mDivideLine.setVisibility(header != null ? View.VISIBLE : View.GONE);
        FrameLayout content = new FrameLayout(getActivity());
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mContentView = onCreateContentView();
        if (mContentView != null) {
            content.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onShow();
        }
    }

    /** Shows or hides the strip that keeps the page below the status bar. */
    public void setTopPlaceholderVisibility(int visibility) {
        mTopPlaceholder.setVisibility(visibility);
    }

    /** The fragment has become visible (resumed and not hidden). */
    protected void onShow() {
    }

    /** Its tab was tapped while it is the current one. */
    public void onTabClick() {
    }

    /** Asked by the tab host to reload its data. */
    public void onReFresh() {
    }

    /** Back was pressed while this is the current tab; true if the fragment handled it. */
    public boolean onBackPress() {
        return false;
    }

    /** Permissions the host asked for were granted (forwarded by the host to some tabs). */
    public void onPermissionGranted(java.util.List<String> permissions) {
    }

    /** Permissions the host asked for were denied. */
    public void onPermissionDenied(java.util.List<String> permissions) {
    }

    public void showLoadingDialog(boolean cancelable) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(getActivity());
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.setContentView(new ProgressBar(getActivity()));
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        super.onDestroyView();
    }
}
