/*
 * Shows the account security screen with two rows, password management and change of bound phone,
 * and opens the matching screen through OpenSettingAssist on a tap. onCreateContentView must run
 * before initDataForActivity, because initView looks the rows up in mContent.
 */
package com.syvero.user.setting.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.user.setting.mutual.OpenSettingAssist;

import syvero.com.user.R;

/**
 * Account security: password management and change of the bound phone.
 */
public class AccountSettingActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Root of the inflated layout. It is null until onCreateContentView runs, and initView reads
     * it.
     */
    protected View mContent;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.account_setting);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only closes this screen.
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        mContent = View.inflate(this, R.layout.activity_account_setting, null);
        return mContent;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // This runs after the base class's own setup, so the rows get their listeners once the
        // data phase starts.
        initView();
    }

    public void initView() {
        mContent.findViewById(R.id.rl_password_manager).setOnClickListener(this);
        mContent.findViewById(R.id.rl_change_phone_num).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are dispatched by view id, and a click from any other view does nothing.
        if (id == R.id.rl_password_manager) {
            new OpenSettingAssist().openPasswordManager(this);
        } else if (id == R.id.rl_change_phone_num) {
            new OpenSettingAssist().openChangePhoneNum(this, "");
        }
    }
}
