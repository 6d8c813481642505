package com.syvero.user.setting.contract;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;

import java.util.List;

/**
 * MVP contract of the About screen: its rows, the screens they open and the version footer.
 */
public interface AboutToonContract {

    interface View extends IBaseView<Presenter> {
        void setBuildVersion(String version);

        void onItemClick(TNPUserCommonSettingItem item);
    }

    interface Presenter extends IBasePresenter {
        List<TNPUserCommonSettingItem> getListData();

        void openNewFunctionIntroduction();

        void setVersionInfo();

        void openUserProtocolToon();

        void openServiceUserProtocolToon();
    }
}
