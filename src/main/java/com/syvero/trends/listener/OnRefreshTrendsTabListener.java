package com.syvero.trends.listener;

/**
 * The tab host of the trends tab: shows or hides that tab's dot.
 */
public interface OnRefreshTrendsTabListener {

    void reFreshTrendsTab(boolean isShow);
}
