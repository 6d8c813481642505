package com.syvero.toon.business.basicmodule.card.contract;

import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;

import java.util.List;

import rx.Observable;

/**
 * MVP contract of card creation: pick a scene, fill in name, sex and birthday, and the card server
 * creates the card.
 */
public interface CreateCardNewContract {

    interface View extends IBaseView<Presenter> {
        /** The scenes to choose from, with the chosen one's position. */
        void showScenes(List<SceneInfo> scenes, int selected);

        void showError(String message);

        /** The card was created: the screen closes. */
        void onCardCreated(String feedId);
    }

    interface Presenter extends IBasePresenter {
        /** enterType "0": the user's first card; sceneId: the scene asked for, or empty. */
        void loadData(String enterType, String sceneId);

        void selectScene(int position);

        /** sex "1" female, "0" male; birthday yyyy-MM-dd or empty. */
        void createCard(String title, String sex, String birthday);
    }

    interface Model {
        /** The card server's scenes (also stored as the local scene list). */
        Observable<List<SceneInfo>> loadScenes();

        /** Creates the card on the server; emits its feedId. */
        Observable<String> createCard(String sceneId, String title, String sex, String birthday);
    }
}
