package com.syvero.toon.common.base;

import android.app.Application;

import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.solvotec.logger.log.ToonLog;

/**
 * The manifest's Application. Sets up, before the first screen, what the code reads everywhere:
 * the app context and current activity, the manifest meta-data, the screen size, the file paths
 * and the preferences. Slower set-up runs on the pool through asyncInitializer, which the
 * welcome screen waits for before leaving.
 */
public class ToonApplication extends Application {

    private static final String TAG = "ToonApplication";
    private static ToonApplication instance;

    public AsyncInitializer asyncInitializer;

    public static ToonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextUtils.init(this);
        ToonMetaData.init(this);
        ScreenUtil.init(this);
        CommonFilePathConfig.init(this);
        SharedPreferencesUtil.getInstance();
        ThreadPool.getMainHandler();

        asyncInitializer = new AsyncInitializer();
        asyncInitializer.start(new Runnable() {
            @Override
            public void run() {
                // The image loader keeps its disk cache under the app's cache directory.
                ToonImageLoader.getInstance().init(ToonApplication.this);
                ToonLog.log_d(TAG, "async init done");
            }
        });
    }
}
