/*
 * A title bar for a ToongineView that inflates its own layout and wires back, close and share
 * buttons. It also subscribes to share-state events on GlobalEventBus as soon as it is
 * constructed. The hosting context is cast to Activity, and for sharing to ToongineActivity.
 * setToongineView must be called before the back button is used, because back steps through that
 * view's history and finishes the activity when none is left. That call also routes page titles
 * into the bar. destroy drops the bus subscription and must be called to end it.
 */
package com.syvero.toongine.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.adapter.R;
import com.syvero.toon.common.utils.ThemeUtil;
import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.toongine.adapter.business.ToongineThemeUtils;
import com.syvero.toongine.adapter.view.lister.TitleChangeListener;
import com.syvero.toongine.nativeapi.share.ShareUtil;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.ICallback;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.solvotec.logger.log.ToonLog;

import java.util.Map;

public class NavigationBarView extends LinearLayout {
    private static final String TAG = NavigationBarView.class.getSimpleName();
    private Context mContext;
    private View mNavigationbarView;
    private TextView mTitleTextView;
    private ToongineView mToongineView;

    private Button shareButton;

    public NavigationBarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NavigationBarView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Returning false never steals touches, so taps always reach the child buttons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    private void init() {
        runHandler();
    }

    private void runHandler() {
        mNavigationbarView = LayoutInflater.from(mContext).inflate(R.layout
                .toongine_layout_navigationbar, this);
        //Resolve background color
        mNavigationbarView.setBackgroundColor(ToongineThemeUtils.getBgColor());

        // Registration happens before shareButton is looked up below; the callback reads the field
        // only when an event fires, not at registration.
        registerShareChange();

        //Resolve back button
        Button backButton = (Button) findViewById(R.id.toongine_backButton);
        //Resolve back button icon
        backButton.setBackgroundDrawable(ThemeUtil.getTitleBarBackIcon());
        backButton.setOnClickListener(new OnClickListener() {// 跳转返回按钮
            @Override
            public void onClick(View arg0) {
                // mToongineView is null until setToongineView succeeds, so this tap depends on
                // that call having been made.
                if (mToongineView.canGoBack()) {
                    mToongineView.goBack();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        });

        //Resolve close button
        Button closeButton = (Button) findViewById(R.id.toongine_closeButton);
        //Resolve close button icon
        closeButton.setBackgroundDrawable(ThemeUtil
                .getTitleBarCloseIcon());
        // Close finishes the activity directly, skipping any web history.
        closeButton.setOnClickListener(new OnClickListener() {//关闭

            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

        //Resolve title text
        mTitleTextView = (TextView) findViewById(R.id.toongine_currentUrlTitle);
        // The size is given in dip, so the title scales with screen density rather than the user's
        // font scale.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        //Resolve title text color
        mTitleTextView.setTextColor(ToongineThemeUtils.getTitleColor());
        // valueOf("END") resolves to TruncateAt.END, so long titles are cut with a trailing
        // ellipsis.
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        //Resolve share button
        shareButton = (Button) findViewById(R.id.toongine_shareButton);
        //Resolve share button icon
        shareButton.setBackgroundDrawable(ThemeUtil.getDrawableWithColor(
                "toongine_share", "title_bar_left_icon_color"));
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil mShareUtil = ShareUtil.getInstance();
                // The cast requires the bar to live in a ToongineActivity; any other activity
                // throws ClassCastException on tap.
                mShareUtil.doShare((ToongineActivity) mContext);
            }
        });
    }

    public void setListener() {
        // This replaces any listener set earlier on the view. Empty or null titles are ignored, so
        // the previous title stays shown.
        mToongineView.setTitleChangeListener(new TitleChangeListener() {

            @Override
            public void onTitleChange(String title) {
                //Resolve title text
                if (!TextUtils.isEmpty(title)) {
                    mTitleTextView.setText(title);
                }
            }
        });

    }

    public ToongineView getToongineView() {
        return mToongineView;
    }

    public void setToongineView(ToongineView mToongineView) {
        // A null argument keeps the previously attached view and listener unchanged.
        if(mToongineView == null){
            ToonLog.log_e(TAG, "setToongineView is null");
            return;
        }
        this.mToongineView = mToongineView;
        setListener();
    }

    /**
     * The page's wishes from the app info's custom mapping: the back label ("backLeft") beside
     * the back button, and the close and share buttons hidden ("is_hide_close", "is_hide_share").
     */
    public void setCustomMapping(Map<String, Object> mapping) {
        if (mapping == null) {
            return;
        }
        Object backLeft = mapping.get("backLeft");
        TextView backText = (TextView) findViewById(R.id.toongine_backText);
        // A missing backLeft entry yields an empty label rather than the text "null".
        backText.setText(backLeft == null ? "" : backLeft.toString());
        backText.setTextColor(ToongineThemeUtils.getTitleColor());
        // The label forwards clicks to the back button, so it shares the same history-or-finish
        // logic.
        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.toongine_backButton).performClick();
            }
        });
        // String.valueOf makes both a Boolean true and the string "true" match. A missing key
        // gives "null", which leaves the button visible.
        if ("true".equals(String.valueOf(mapping.get("is_hide_close")))) {
            findViewById(R.id.toongine_closeButton).setVisibility(View.GONE);
        }
        if ("true".equals(String.valueOf(mapping.get("is_hide_share")))) {
            shareButton.setVisibility(View.GONE);
        }
    }

    public void registerShareChange(){
        // 400: share state change event
        GlobalEventBus.register(this, 400,
                new ICallback<GlobalBean>() {
                    @Override
                    public void call(GlobalBean globalBean) {
                        // Code 0 shows the button, and any other code makes it INVISIBLE, keeping
                        // its space in the bar. An event with code 0 also overrides a GONE set
                        // earlier by setCustomMapping.
                        shareButton.setVisibility(globalBean.getValue().getCode() == 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                });
    }

    /**
     * 取消事件订阅
     */
    public void destroy() {
        // This removes every bus subscription registered with this object as the key.
        GlobalEventBus.unRegister(this);
    }

}
