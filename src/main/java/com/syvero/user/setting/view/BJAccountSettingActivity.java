/*
 * Account settings screen that opens the password and bound-phone rows as web pages in
 * HtmlActivity, passing the stored uias token in each page address. All other clicks fall through
 * to AccountSettingActivity.
 */
package com.syvero.user.setting.view;

import android.content.Intent;
import android.view.View;

import com.syvero.hefeitoon.HtmlActivity;
import com.syvero.toon.R;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;

public class BJAccountSettingActivity extends AccountSettingActivity {

    @Override
    public View onCreateContentView() {
        return super.onCreateContentView();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The token is read on every click before dispatch, so each page gets the value stored at
        // click time.
        String uiasToken = BJSharedPreferencesUtil.getInstance().getUiasToken();
        if (id == R.id.rl_password_manager) {
            Intent intent = new Intent(this, HtmlActivity.class);
            // Only the password page gets an openType extra; the phone page passes just the url.
            intent.putExtra("openType", "changePassword");
            intent.putExtra("url",
                    "https://sso.portal.example/uccp-user/resources/appSystem/personal/change-pwd.html?token="
                    + uiasToken);
            startActivity(intent);
        }else if (id == R.id.rl_change_phone_num) {
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("url",
                    "https://sso.portal.example/uccp-user/resources/appSystem/personal/modify-bind-phone.html?token="
                    + uiasToken);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }
}
