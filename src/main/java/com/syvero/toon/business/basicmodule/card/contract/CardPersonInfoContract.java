package com.syvero.toon.business.basicmodule.card.contract;

import android.content.Intent;

import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetPercentInfoOutput;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetVCardInfo;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.router.provider.card.TNPGetListSceneCardResult;

import java.util.List;

import rx.Observable;

/**
 * MVP contract of the user's own card page: name, subtitle, card number, avatar, background,
 * watermark, sex | age | constellation, interest tags, about me, the other fields and the level.
 */
public interface CardPersonInfoContract {

    interface View extends IBaseView<Present> {
        void showName(String name);

        void showSubTitle(String subTitle);

        void showCardNo(String cardNo);

        void showAvatar(String avatarUrl);

        void showBackground(String backgroundUrl);

        void showWaterMarkView(String waterMarkUrl);

        /** type 0 the interest tags, 1 the "about me" text (sex: the owner's, for its wording). */
        void showTagList(int type, String value, Integer sex);

        /** "sex | age | constellation". */
        void showCardAge(String text);

        void showPersonInfo(List<TNPGetVCardInfo> infoList);

        void addFootView();

        void showCardLevel(String level, String percent);
    }

    interface Present extends IBasePresenter {
        void setFeedId(String feedId);

        void loadData();

        void loadCardLevel();

        void dealBackButton();

        void onRightButtonClick();

        void openChangeBackground();

        void openChangeAvatar();

        void openQRCode();

        void openCardLevel();

        void dealBackData(int requestCode, int resultCode, Intent data);
    }

    interface Model {
        Observable<TNPGetListSceneCardResult> getListCardNew(String feedId);

        Observable<TNPGetPercentInfoOutput> getPercentInfo(String feedId);

        Observable<SceneInfo> getSceneInfo(String sceneId);

        Observable<List<TNPGetVCardInfo>> getVCardInfoRx(String vCardValueList, String sceneId, String type);
    }
}
