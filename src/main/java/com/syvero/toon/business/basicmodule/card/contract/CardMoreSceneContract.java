package com.syvero.toon.business.basicmodule.card.contract;

import android.content.Intent;

import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;

import java.util.List;

/**
 * MVP contract of the "more scenes" screen: the card scenes one can create a card in.
 */
public interface CardMoreSceneContract {

    interface View extends IBaseView<Presenter> {
        void showDataList(List<SceneInfo> sceneList);
    }

    interface Presenter extends IBasePresenter {
        void getSceneData();

        void openCreateCard(String sceneId);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /** Reloads the list whenever the refresh_scene_broadcast Intent is posted on RxBus. */
        void setRefreshReceiver();
    }

    interface Model {
        /** The locally known scenes, at most count of them. */
        List<SceneInfo> getSenceInfo(int count);
    }
}
