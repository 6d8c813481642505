package com.syvero.toongine.adapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvero.toon.router.provider.app.OpenAppInfo;

/**
 * The toongine H5 container: shows the app that the "OPEN_APP_INFO" extra names.
 */
public class ToongineActivity extends AppCompatActivity {

    public static final String OPEN_APP_INFO = "OPEN_APP_INFO";

    private OpenAppInfo openAppInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAppInfo = (OpenAppInfo) getIntent().getSerializableExtra(OPEN_APP_INFO);
        if (openAppInfo != null && openAppInfo.title != null) {
            setTitle(openAppInfo.title);
        }
    }

    public OpenAppInfo getOpenAppInfo() {
        return openAppInfo;
    }
}
