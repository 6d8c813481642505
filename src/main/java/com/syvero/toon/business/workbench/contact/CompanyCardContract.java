/*
 * Pairs the view and presenter of one workbench card page. The presenter fetches the card and its
 * plug-ins and pushes them into the view's show methods, and the view calls the presenter for
 * navigation and reloads.
 */
package com.syvero.toon.business.workbench.contact;

import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.syvero.toon.business.workbench.bean.WorkBenchIntentBean;
import com.syvero.toon.business.workbench.interfaces.WorkbenchDismissCallBack;
import com.syvero.toon.common.base.IBaseView;

import java.util.HashMap;
import java.util.List;

/**
 * A card page of the workbench: the card's face and its plug-ins.
 */
public interface CompanyCardContract {

    interface View extends IBaseView<Object> {

        void showAvatar(String feedId, String avatarId);

        void showTitle(String title);

        void showSubtitle(String title);

        void showCardNo(String no);

        /** Contact values by field key (58 phone). */
        void showCardPhone(HashMap<Integer, String> cardPhoneNumber);

        /** Contact values by field key (59 email). */
        void showCardEmail(HashMap<Integer, String> cardEmail);

        void showBackground(String url);

        /**
         * Called by the presenter when loading the card fails.
         */
        void setAnimationStatus();

        void showAppPluginData(List<?> plugins, AdapterView.OnItemClickListener listener);
    }

    interface Presenter {

        /**
         * An empty feedId loads nothing.
         */
        void updateCardData(String feedId, WorkbenchDismissCallBack callBack, boolean isUpdateSmallImageView);

        ListAdapter showAppPluginData(List<?> plugins, boolean isChange);

        void refresh(WorkBenchIntentBean bean);

        void openCardBrief();

        void openCardSetting(int requestCode);

        void openQRCode();

        /**
         * Stops pending loads and detaches the view, so later results are dropped.
         */
        void clearData();
    }
}
