package com.syvero.trends.module;

import android.view.View;
import android.view.ViewGroup;

/**
 * A tab of the trends container: it makes its own tab view and follows the tab selection.
 */
public interface TrendsTabProvider {

    View createTabView(ViewGroup parent, int tabPosition);

    void onTabChanged(View tabView, int tabPosition);

    void onTabSelected(int tabPosition, boolean reselected);

    void onNotifyUnReaderNumber(View tabView, int tabPosition);
}
