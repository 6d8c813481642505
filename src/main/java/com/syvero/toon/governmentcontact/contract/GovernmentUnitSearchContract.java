package com.syvero.toon.governmentcontact.contract;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.governmentcontact.bean.GovernmentUnitInfo;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * Search for primary government units, to add one to the user's government contacts.
 */
public interface GovernmentUnitSearchContract {

    interface View extends IBaseView<Presenter> {

        /**
         * Shows the units found for the searched key.
         */
        void showDataView(List<GovernmentUnitInfo> units, String searchKey);

        void showEmptyDataView();

        /**
         * Goes back to the government contact list; "1" means a unit was added.
         */
        void backGovernmentList(String result);
    }

    interface Presenter extends IBasePresenter {

        void setAddTextChangedListener(String searchKey);

        void addUnit(String unitId);

        void setSelectedListItem(TNPFeed child);
    }
}
