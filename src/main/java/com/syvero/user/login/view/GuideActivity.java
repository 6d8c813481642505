package com.syvero.user.login.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvero.toon.R;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SysUtils;

/**
 * The guide shown on the first start. Its button marks the guide as seen for this version (what
 * the welcome screen reads on the next start) and opens the login screen.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterLogin();
            }
        });
    }

    private void enterLogin() {
        String versionCode;
        try {
            versionCode = SysUtils.getVersionCode(this);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "";
        }
        SharedPreferencesUtil.getInstance().setObject("guideLastVersion", versionCode);
        SharedPreferencesUtil.getInstance().putFirstStart(false);
        startActivity(new Intent(this, HFLoginActivity.class));
        finish();
    }
}
