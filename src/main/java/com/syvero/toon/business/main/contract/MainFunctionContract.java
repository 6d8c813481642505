/*
 * Pairs the five-tab main screen with its presenter. The presenter reads the context and tab count
 * from the View, and pushes back a tab index, a location string or a badge event. The View drives
 * the presenter's startup, refresh and teardown steps.
 */
package com.syvero.toon.business.main.contract;

import android.content.Context;
import android.content.Intent;

import com.syvero.toon.common.rxevent.RefreshIndicatorEvent;

/**
 * The main screen (five tabs) and its presenter.
 */
public interface MainFunctionContract {

    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        void initMain();

        void showViewPagerIndex(int index);

        /** "lat,lng" */
        void setLocation(String location);

        int getTabSize();

        void refreshIndicator(RefreshIndicatorEvent indicatorEvent);
    }

    interface Presenter {
        void location();

        void setIsEnterInputPhonenumber();

        void initMwap();

        void updateData();

        void checkVersion(boolean showResult);

        void parseIntentUrl(Intent intent);

        void parseIntentFromChatPush(Intent intent);

        void upgradeData();

        void getContactUnReadCount();

        void guess(int index);

        void updateAddressBook();

        void onDestroyPresenter();
    }
}
