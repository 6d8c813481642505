/*
 * Hosts a single settings fragment in a frame built in code. SpecialStartActivitiesUtil chooses
 * the fragment's concrete class, starting from SettingFragment.
 */
package com.syvero.user.setting.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;

/**
 * The settings screen (userProvider /openSetting): hosts the settings fragment, the variant that
 * SpecialStartActivitiesUtil picks (BJSettingFragment in BJ builds).
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container gets a fixed id so the fragment transaction can target it.
        container.setId(syvero.com.user.R.id.setting_fragment_container);
        setContentView(container);
        // On recreation the fragment manager restores the fragment it already holds. Adding only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            SettingFragment fragment = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(SettingFragment.class);
            getSupportFragmentManager().beginTransaction()
                    .add(syvero.com.user.R.id.setting_fragment_container, fragment).commit();
        }
    }
}
