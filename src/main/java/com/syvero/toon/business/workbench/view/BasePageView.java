/*
 * Base for one card page in the workbench pager. A subclass builds its view in initView and
 * returns it from getView; the adapter then calls setWorkBenchHomeView and loadData, which records
 * the feed id and shows the loading image if the subclass made one. Subclasses get two plug-in
 * helpers: handleAppData fills a fixed row of inline slots and forwards slot taps to a
 * PluginClickListener. showMoreApp shows every plug-in in a four-column dialog grid that closes
 * before passing the tap on. The base versions of setAnimationStatus, refresh and finishPage do
 * nothing.
 */
package com.syvero.toon.business.workbench.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvero.toon.business.workbench.bean.LocalPluginOrAppBean;
import com.syvero.toon.business.workbench.bean.WorkBenchIntentBean;
import com.syvero.toon.business.workbench.interfaces.WorkbenchDismissCallBack;
import com.syvero.toon.business.workbench.utils.PluginClickListener;
import com.syvero.toon.common.utils.ScreenUtil;

import java.util.List;

/**
 * One card page of the "My" tab's pager: its view, the card it loads, the first plug-ins inline
 * and the rest in a "more" dialog.
 */
public abstract class BasePageView {

    protected Context mContext;
    protected TextView mHeadLeftTv;
    protected View mHeadView;
    protected ImageView mSmallImageView;
    /** The tab's plug-in grid, shared by all pages. */
    protected GridView mAppList;
    protected CustomViewPager mViewPager;
    protected WorkBenchHomeFragment workBenchHomeView;
    protected ImageView ivBackgroundView;
    protected LinearLayout rlPaneAnim;
    protected ImageView ivLoading;
    protected LinearLayout llArrows;
    protected LinearLayout llAppArea;
    /**
     * The feed id of the last loadData call; null until then.
     */
    protected String mLoadFeedId;

    public BasePageView(Context context, TextView headLeftTv, View headView, ImageView smallImageView, GridView appList) {
        mContext = context;
        mHeadLeftTv = headLeftTv;
        mHeadView = headView;
        mSmallImageView = smallImageView;
        mAppList = appList;
    }

    public abstract void initView();

    public abstract View getView();

    public abstract void showAppPluginData(List<?> plugins, AdapterView.OnItemClickListener listener);

    /** Starts loading the card of feedId; the loading image shows until its plug-ins arrive. */
    public void loadData(String feedId, WorkbenchDismissCallBack isOtherLook, boolean isUpdateSmallImageView) {
        mLoadFeedId = feedId;
        // ivLoading is set by subclasses, so the base skips it when none was made.
        if (ivLoading != null) {
            ivLoading.setVisibility(View.VISIBLE);
        }
    }

    public void setWorkBenchHomeView(WorkBenchHomeFragment workBenchHomeView) {
        this.workBenchHomeView = workBenchHomeView;
    }

    public void setAnimationStatus() {
    }

    public void refresh(WorkBenchIntentBean bean) {
    }

    public void finishPage() {
    }

    /** Sizes a card image to the screen: full width, half as high. */
    protected void getScreenInit(ImageView imageView) {
        // With a 1080-pixel-wide screen the image becomes 540 pixels high; an unknown width of 0
        // leaves the height unchanged, though the crop scale still applies.
        if (imageView != null && ScreenUtil.widthPixels > 0) {
            imageView.getLayoutParams().height = ScreenUtil.widthPixels / 2;
        }
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /** Fills the inline slots with the first plug-ins (icon over title); unused slots stay blank. */
    protected void handleAppData(final List<?> plugins, LinearLayout[] slots, final PluginClickListener listener) {
        for (int i = 0; i < slots.length; i++) {
            LinearLayout slot = slots[i];
            // Slots are cleared first so that refilling after a reload does not stack old icons
            // under new ones.
            slot.removeAllViews();
            // With four slots and two plug-ins, slots 0 and 1 are filled, while slots 2 and 3 turn
            // INVISIBLE, keeping their space, and lose their click handler. An entry that is not a
            // LocalPluginOrAppBean blanks its slot the same way.
            if (i >= plugins.size() || !(plugins.get(i) instanceof LocalPluginOrAppBean)) {
                slot.setVisibility(View.INVISIBLE);
                slot.setOnClickListener(null);
                continue;
            }
            LocalPluginOrAppBean plugin = (LocalPluginOrAppBean) plugins.get(i);
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(plugin.getIcon());
            slot.addView(icon, new LinearLayout.LayoutParams(ScreenUtil.dp2px(32), ScreenUtil.dp2px(32)));
            TextView title = new TextView(mContext);
            title.setText(plugin.getTitle());
            title.setGravity(Gravity.CENTER);
            slot.addView(title);
            slot.setVisibility(View.VISIBLE);
            final int position = i;
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A null parent tells PluginClickListener to take the plug-in from its own
                        // list by this position.
                        listener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }

    /** All plug-ins in a dialog grid. */
    protected void showMoreApp(ListAdapter adapter, final AdapterView.OnItemClickListener listener) {
        GridView grid = new GridView(mContext);
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(grid).create();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the tap is passed on, so it is already dismissed when
                // the plug-in's screen opens.
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog.show();
    }
}
