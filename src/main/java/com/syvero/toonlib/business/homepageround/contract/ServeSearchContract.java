package com.syvero.toonlib.business.homepageround.contract;

import android.content.Intent;

import com.syvero.toon.common.base.IBaseExtraView;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toonlib.business.homepageround.bean.OpenSearchServiceInput;
import com.syvero.toonlib.business.homepageround.bean.SearchServiceResponse;
import com.syvero.toonlib.db.FirstPageInfo;

import java.util.List;

import rx.Observable;

/**
 * The service search: a keyword gives pages of matching services; a row opens its service.
 */
public interface ServeSearchContract {

    interface View extends IBaseExtraView<Presenter> {

        void updateRoundListView();

        void onRefreshComplete();

        void showOrHideHeader(boolean show);

        void NetworkAnomaly();

        void LoadCompleted();

        void ShownetStatus();

        void showLoadingDialogs(boolean isShow);

        void dismissLoadingDialogs();

        void showReminderDialog();
    }

    interface Presenter extends IBasePresenter {

        void init(Intent intent);

        /**
         * Searches keyword from offset, size rows; loadMore appends the page, otherwise it replaces
         * the list.
         */
        void refresh(String keyword, String offset, String size, boolean loadMore);

        List<FirstPageInfo> getRoundData();

        void roundListViewItemClick(int position, FirstPageInfo item);
    }

    interface Model {

        Observable<SearchServiceResponse> openSearch(OpenSearchServiceInput osInput);
    }
}
