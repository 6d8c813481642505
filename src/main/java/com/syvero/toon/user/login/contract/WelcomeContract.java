package com.syvero.toon.user.login.contract;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;

/**
 * The welcome (splash) screen: shows the cached welcome page, if any, then moves on to the guide,
 * login or main screen.
 */
public interface WelcomeContract {

    interface View extends IBaseView<Presenter> {

        /**
         * No welcome page is cached: the plain splash stays.
         */
        void setNoPage();

        /**
         * Shows the cached welcome page.
         *
         * @param imagePath      the page image
         * @param backgroundPath the background image
         * @param type           "png" or "gif"
         */
        void showSpecificPage(String imagePath, String backgroundPath, String type);

        void enterGuidePage();

        void openCustomView();

        void login();
    }

    interface Presenter extends IBasePresenter {

        /**
         * Finds the cached welcome page and hands it to the view (or setNoPage).
         */
        void loadData();

        /**
         * Drops the cached welcome page.
         */
        void deleteWelcomePage();
    }
}
