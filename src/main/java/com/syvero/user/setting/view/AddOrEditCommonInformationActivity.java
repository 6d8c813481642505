/*
 * Fills a two-field form from the entry passed in the intent, or leaves it empty when none was
 * passed, and saves the typed name and text through UserProvider for the stored user id. A null
 * extra means a new entry is being added.
 */
package com.syvero.user.setting.view;


import android.view.View;

import com.syvero.toon.bean.TNPUserCommonInfo;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.user.common.provider.UserProvider;

import rx.Observable;
import syvero.com.user.R;

/**
 * Adds or edits a common information entry (extra editCommonInformationBean), started for result 10001:
 * its name and text are saved on the server. See SettingEditActivity.
 */
public class AddOrEditCommonInformationActivity extends SettingEditActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_edit_common_information;
    }

    /**
     * The extra is read again on each call. It returns null when the screen was opened to add.
     */
    private TNPUserCommonInfo edited() {
        return (TNPUserCommonInfo) getIntent().getSerializableExtra("editCommonInformationBean");
    }

    @Override
    public View onCreateContentView() {
        return form(R.string.setting_common_name, edited() == null ? null : edited().getName(),
                R.string.setting_common_text, edited() == null ? null : edited().getText());
    }

    @Override
    protected Observable<?> save(String name, String text) {
        TNPUserCommonInfo info = new TNPUserCommonInfo();
        info.setName(name);
        info.setText(text);
        // The entry's previous name goes as the second argument, or null when adding, beside the
        // info holding the new values.
        return new UserProvider().addCommonInfo(SharedPreferencesUtil.getInstance().getUserId(),
                edited() == null ? null : edited().getName(), info);
    }
}
