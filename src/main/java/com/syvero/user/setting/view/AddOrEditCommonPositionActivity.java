package com.syvero.user.setting.view;


import android.view.View;

import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.user.common.provider.UserProvider;

import rx.Observable;
import syvero.com.user.R;

/**
 * Adds or edits a common place (extras title, backTitle, locationTitle, locationDetail, commonLocationId), started for a result:
 * its name and address are saved on the server (/addCommonPosition; the position of commonLocationId edited). See SettingEditActivity.
 */
public class AddOrEditCommonPositionActivity extends SettingEditActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_edit_common_position;
    }

    @Override
    public View onCreateContentView() {
        return form(R.string.setting_common_name, getIntent().getStringExtra("locationTitle"),
                R.string.setting_common_address, getIntent().getStringExtra("locationDetail"));
    }

    @Override
    protected Observable<?> save(String name, String text) {
        return new UserProvider().saveCommonPosition(SharedPreferencesUtil.getInstance().getUserId(),
                getIntent().getStringExtra("commonLocationId"), name, text, null, null);
    }
}
