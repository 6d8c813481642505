/*
 * Fills in the base trends fragment's hooks for one module. The module id from the arguments picks
 * the presenter's module and the tab label. The class also names the broadcast action of the rich
 * detail screen and logs unread notices.
 */
package com.syvero.trends.module;

import android.os.Bundle;
import android.view.View;

import com.syvero.content.interfaces.FeedSupplier;
import com.syvero.trends.R;
import com.syvero.trends.module.home.TrendsHomePresenter;
import com.syvero.trends.module.home.TrendsHomeResponder;
import com.syvero.trends.util.TrendsLog;

/**
 * The trends tab (module 1) or, with the argument "moduleId" 2, the workmates tab.
 */
public class TrendsHomeFragment extends TrendsBaseFragment {

    private static final String TAG = "TrendsHomeFragment";
    public static final String ARG_MODULE_ID = "moduleId";
    /** The action of the broadcast the detail screen sends about the content it showed. */
    public static final String ACTION_RICH_DETAIL = "com.syvero.trends.action.RICH_DETAIL";

    public static TrendsHomeFragment newInstance(int moduleId, boolean isPriorityContent) {
        TrendsHomeFragment fragment = new TrendsHomeFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_MODULE_ID, moduleId);
        arguments.putBoolean("isPriorityContent", isPriorityContent);
        fragment.setArguments(arguments);
        return fragment;
    }

    private int getModuleId() {
        // With no arguments, or no moduleId key, the module is 1, the trends tab.
        return getArguments() == null ? 1 : getArguments().getInt(ARG_MODULE_ID, 1);
    }

    @Override
    protected TrendsHomePresenter getHomePresenter(TrendsHomeResponder vh, FeedSupplier sp) {
        // The module id is handed to the presenter together with the view holder and the feed
        // supplier.
        return new TrendsHomePresenter(vh, sp, getModuleId());
    }

    @Override
    protected String getRichDetailAction() {
        return ACTION_RICH_DETAIL;
    }

    @Override
    protected String getTabName(View tabView) {
        // Only module 2 gets the workmates label; 1, or any other value, gets the trends label.
        return tabView.getContext().getString(getModuleId() == 2 ? R.string.trends_tab_workmate : R.string.trends_tab_trends);
    }

    @Override
    protected void notifyMessage(String feedId, int moduleID) {
        // Only writes a log line with the feed and module; nothing is shown on screen here.
        TrendsLog.d(TAG, "unread trends of " + feedId + " in module " + moduleID);
    }
}
