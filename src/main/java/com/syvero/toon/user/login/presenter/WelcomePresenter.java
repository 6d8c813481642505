/*
 * Decides what the welcome screen shows from files on disk. loadData looks in the welcome
 * directory for welcome.gif, then welcome.png, and hands the first one found to the view, together
 * with the background path and the page type; if neither exists it calls setNoPage.
 * deleteWelcomePage removes the files in that directory, and onDestroyPresenter drops the view so
 * later loads do nothing.
 */
package com.syvero.toon.user.login.presenter;

import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.user.login.contract.WelcomeContract;
import com.solvotec.logger.log.ToonLog;

import java.io.File;

/**
 * Picks the cached welcome page: welcome.gif or welcome.png, with background.png, in the welcome
 * directory (CommonFilePathConfig.DIR_APP_WELCOME).
 */
public class WelcomePresenter implements WelcomeContract.Presenter {

    private static final String TAG = "WelcomePresenter";
    private static final String PAGE_GIF = "gif";
    private static final String PAGE_PNG = "png";
    private static final String PAGE_NAME = "welcome.";
    private static final String BACKGROUND_NAME = "background.png";

    private WelcomeContract.View mView;

    public WelcomePresenter(WelcomeContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        // Read once into a local so that the null check and the calls below use the same
        // reference.
        WelcomeContract.View view = mView;
        if (view == null) {
            return;
        }
        File dir = new File(CommonFilePathConfig.DIR_APP_WELCOME);
        // The background path is passed even when that file does not exist; only the page file is
        // checked.
        File background = new File(dir, BACKGROUND_NAME);
        File gif = new File(dir, PAGE_NAME + PAGE_GIF);
        File png = new File(dir, PAGE_NAME + PAGE_PNG);
        // When both files exist the gif wins.
        if (gif.isFile()) {
            view.showSpecificPage(gif.getAbsolutePath(), background.getAbsolutePath(), PAGE_GIF);
        } else if (png.isFile()) {
            view.showSpecificPage(png.getAbsolutePath(), background.getAbsolutePath(), PAGE_PNG);
        } else {
            view.setNoPage();
        }
    }

    @Override
    public void deleteWelcomePage() {
        // listFiles returns null when the directory is missing or can't be read, so there is
        // nothing to delete; subdirectories are skipped, and a failed delete is logged while the
        // loop goes on.
        File[] files = new File(CommonFilePathConfig.DIR_APP_WELCOME).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                ToonLog.log_e(TAG, "can't delete " + file);
            }
        }
    }

    @Override
    public void onDestroyPresenter() {
        mView = null;
    }
}
