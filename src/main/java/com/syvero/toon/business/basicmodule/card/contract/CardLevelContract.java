package com.syvero.toon.business.basicmodule.card.contract;

import android.content.Intent;

import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetCardScoreInfoOutput;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;

import java.util.List;

import rx.Observable;

/**
 * MVP contract of the card level screen: the card's avatar, title, level, score records, points
 * and the progress to the next level, and the actions that raise the level.
 */
public interface CardLevelContract {

    interface View extends IBaseView<Presenter> {
        void showAvatarUrl(String avatarUrl);

        void showTitle(String title);

        void showLevel(String level);

        void showRecord(List<TNPGetCardScoreInfoOutput.IntegralBean> records);

        /** The bar shows progress out of max. */
        void showProgressForHView(double progress, double max);

        void showPoints(String points);
    }

    interface Presenter extends IBasePresenter {
        void loadData(String feedId);

        void dealReleaseContent();

        void dealAddFriends();

        void dealJoinForum();

        void dealOpenWeb();

        void dealBackData(int requestCode, int resultCode, Intent data);

        void closeActivity();
    }

    interface Model {
        Observable<TNPGetCardScoreInfoOutput> getCardScoreInfo(String feedId, String userId);
    }
}
