package com.syvero.user.setting.view;

import com.syvero.toon.bean.TNPUserCommonInfo;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.user.common.provider.UserProvider;
import com.syvero.user.setting.mutual.OpenSettingAssist;

import java.util.List;

import rx.Subscriber;
import syvero.com.user.R;

/**
 * The common information list: the user's saved entries from the server (kept beside the common
 * positions); a tap returns one when opened for a picker, added and edited through
 * AddOrEditCommonInformationActivity. See SettingListActivity.
 */
public class CommonInformationActivity extends SettingListActivity<TNPUserCommonInfo> {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_common_information;
    }

    @Override
    protected void load() {
        new UserProvider().getListCommonInfo(SharedPreferencesUtil.getInstance().getUserId()).subscribe(new Subscriber<List<TNPUserCommonInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                failed(e);
            }

            @Override
            public void onNext(List<TNPUserCommonInfo> list) {
                show(list);
            }
        });
    }

    @Override
    protected String rowText(TNPUserCommonInfo item) {
        return item.getName() + "\n" + item.getText();
    }

    @Override
    protected void edit(TNPUserCommonInfo item) {
        new OpenSettingAssist().openAddOrEditInformation(this, item);
    }
}
