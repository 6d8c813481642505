package com.syvero.toon.common.utils.skin;

import android.content.Context;

/**
 * Loads a skin package. Written by the user area with just what logout needs (clean); the skin
 * owner extends it (loadSkinAsync).
 */
public class SkinResouresLoad {

    private static SkinResouresLoad instance;

    private final Context context;

    private SkinResouresLoad(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SkinResouresLoad getInstance(Context context) {
        if (instance == null) {
            instance = new SkinResouresLoad(context);
        }
        return instance;
    }

    /** Forgets the loader and what it loaded. */
    public static synchronized void clean() {
        instance = null;
    }

    public interface LoadSkinCallBack {
        void startLoadSkin();

        void loadSkinSuccess(android.content.res.Resources resources);

        void loadSkinFail();
    }

    /** Loads the skin package (an APK of resources) at the path on the pool. */
    public void loadSkinAsync(final String path, final LoadSkinCallBack callBack) {
        callBack.startLoadSkin();
        com.syvero.toon.common.utils.ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                android.content.pm.PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
                if (info == null) {
                    callBack.loadSkinFail();
                    return;
                }
                try {
                    info.applicationInfo.sourceDir = path;
                    info.applicationInfo.publicSourceDir = path;
                    callBack.loadSkinSuccess(context.getPackageManager().getResourcesForApplication(info.applicationInfo));
                } catch (Exception e) {
                    callBack.loadSkinFail();
                }
            }
        });
    }
}
