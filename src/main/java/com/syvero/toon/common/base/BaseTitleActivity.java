/*
 * Builds each screen as a vertical stack: a 48 dp header layout above a content frame that fills
 * the rest. onCreate calls the hooks in a fixed order: initDataFromFront, then onCreateHeader,
 * onCreateContentView and initDataForActivity, the last three after the layout is set. The content
 * frame also hosts the optional empty-data page, laid over the subclass content. Permission
 * requests go through PermissionsMgr, and the system's answers are routed back to it. Its
 * callbacks reach the overridable onPermissionGranted and onPermissionDenied.
 */
package com.syvero.toon.common.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.permissions.PermissionsMgr;
import com.syvero.toon.common.utils.permissions.PermissionsResultAction;

import java.util.List;

/**
 * A screen with a title bar over its content. Subclasses build the bar in onCreateHeader (into the
 * given layout, or hide it) and the content in onCreateContentView. Also offers a loading dialog,
 * an empty-data page over the content, and runtime permission requests.
 */
public abstract class BaseTitleActivity extends AppCompatActivity {

    protected Header mHeader;
    protected View mContentView;

    private FrameLayout mContentFrame;
    private View mNoDataView;
    private Dialog mLoadingDialog;

    public abstract Header onCreateHeader(RelativeLayout headerLayout);

    public abstract View onCreateContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any view exists, so values read here, such as intent extras, are ready
        // when the header and content are built.
        initDataFromFront();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout headerLayout = new RelativeLayout(this);
        // The header layout is 48 dp tall even when onCreateHeader returns null. The frame's
        // height of 0 with weight 1 makes it take all the remaining height.
        root.addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(48)));
        mContentFrame = new FrameLayout(this);
        root.addView(mContentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The root is installed before the hooks run, so subclasses add their views into layouts
        // that are already in the window.
        setContentView(root);

        Header header = onCreateHeader(headerLayout);
        // A null header leaves mHeader unset, so code that uses mHeader has to check it for null.
        if (header != null) {
            mHeader = header;
        }
        mContentView = onCreateContentView();
        if (mContentView != null) {
            mContentFrame.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        initDataForActivity();
    }

    /**
     * Runs before the header and content are built, e.g. to read the intent's extras.
     */
    public void initDataFromFront() {
    }

    /**
     * Runs after the header and content are built.
     */
    public void initDataForActivity() {
    }

    public void showLoadingDialog(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // The dialog is built only on the first call and reused after that. setCancelable and
        // setCanceledOnTouchOutside are updated on every call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.setContentView(new ProgressBar(this));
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

    /**
     * Covers the content with an image and a text; 0 for a resource or color leaves it out.
     */
    public void showNoDataView(int imageRes, String text, int textColor, int backgroundColor) {
        // Any earlier page is removed first, so at most one empty-data page covers the content.
        // The new page is added last to the frame and draws above mContentView.
        dismissNoDataView();
        LinearLayout noData = new LinearLayout(this);
        noData.setOrientation(LinearLayout.VERTICAL);
        noData.setGravity(Gravity.CENTER);
        // backgroundColor and textColor are color resource ids, not color values. A background of
        // 0 gives white, and a text color of 0 keeps the TextView's default.
        noData.setBackgroundColor(backgroundColor != 0 ? getResources().getColor(backgroundColor) : Color.WHITE);
        if (imageRes != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(imageRes);
            noData.addView(image);
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        if (textColor != 0) {
            textView.setTextColor(getResources().getColor(textColor));
        }
        noData.addView(textView);
        mNoDataView = noData;
        mContentFrame.addView(noData, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismissNoDataView() {
        if (mNoDataView != null) {
            mContentFrame.removeView(mNoDataView);
            mNoDataView = null;
        }
    }

    public boolean hasPermission(String... permissions) {
        return PermissionsMgr.getInstance().hasAllPermissions(this, permissions);
    }

    public void requestPermissions(String... permissions) {
        // PermissionsMgr decides which permissions still need asking. Its result lands in the two
        // hooks below, which subclasses override.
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
        // This hands the system's grant results to PermissionsMgr. The activity has no other path
        // for getting them to the manager.
        PermissionsMgr.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super so it is not left showing on the window of a
        // destroyed activity.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
