package com.syvero.topline.contract;

import android.app.Activity;
import android.content.Intent;

import com.syvero.interact.trends.bean.TrendsHomePageListItem;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.topline.adapter.ToplineNewsMainAdapter;
import com.syvero.topline.bean.ToplineHeaderBean;

import java.util.List;

/**
 * The headlines tab: a feed by tab code, pulled down to reload and up for the next page.
 */
public interface ToplineContract {

    interface View extends IBaseView<Presenter> {

        Activity getCurrentActivity();

        void showLoadDialog();

        void dismissLoadDialog();

        void updateList(List<TrendsHomePageListItem> mDataList);

        void updateList(List<TrendsHomePageListItem> mDataList, boolean isDown);

        void updateBanner(TrendsHomePageListItem bean);

        void updateHeader(List<ToplineHeaderBean> list);

        void refreshComplete();

        void hideEmptyView();

        /** 0: no network; any other value: the load failed or timed out. */
        void showEmtpyView(int emtpyType);

        boolean IsEmptyPage();

        void updateOnlyData(List<TrendsHomePageListItem> mDataList);
    }

    interface Presenter extends IBasePresenter<View> {

        void initData(String tabCode);

        void pullDownList();

        void pullUpList();

        ToplineNewsMainAdapter.OnItemClickListener getListener();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
