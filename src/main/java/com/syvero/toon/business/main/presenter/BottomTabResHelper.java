package com.syvero.toon.business.main.presenter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.syvero.user.common.dao.DesktopResService;
import com.syvero.user.common.tnp.DesktopResBean;
import com.syvero.user.skin.model.SkinModel;

import java.io.File;

/**
 * Custom bottom-tab resources (desktop resource type "4"): labels by key and, in its folder,
 * icons <key>_on.png / <key>_off.png, valid within the resource's period. isUsing/isUsed are the
 * main screen's marks of whether they are shown.
 */
public class BottomTabResHelper {

    static final String RES_TYPE_TAB = "4";
    static final String SKIN_TYPE = "3";
    private static final String[] KEYS = {"m49", "m50", "m10001", "m52", "m53"};

    public boolean isUsing;
    public boolean isUsed;
    private DesktopResBean mRes;

    /** True when the skin in use is the built-in one (or none is stored). */
    public static boolean isDefaultTheme() {
        DesktopResBean skin = DesktopResService.getDesktopResService().getCurrentRes(SKIN_TYPE);
        return skin == null || SkinModel.DEFAULT_RES_ID.equals(skin.getResId());
    }

    /** Reads the stored tab resources. */
    public void prepareTabRes() {
        mRes = DesktopResService.getDesktopResService().getCurrentRes(RES_TYPE_TAB);
    }

    /** 0 when tab resources exist and now is within their period; 1 otherwise. */
    public int isInValidTime() {
        if (mRes == null) {
            prepareTabRes();
        }
        if (mRes == null) {
            return 1;
        }
        long now = System.currentTimeMillis();
        boolean started = mRes.getStartTime() == 0 || now >= mRes.getStartTime();
        boolean notEnded = mRes.getEndTime() == 0 || now <= mRes.getEndTime();
        return started && notEnded ? 0 : 1;
    }

    public String getTabText(String key) {
        return mRes == null || mRes.getTexts() == null ? null : mRes.getTexts().get(key);
    }

    /** Fills the labels that the resources have, in tab order. */
    public void getTabTexts(String[] tabTexts) {
        for (int i = 0; i < KEYS.length && i < tabTexts.length; i++) {
            tabTexts[i] = getTabText(KEYS[i]);
        }
    }

    public boolean isIconsValid() {
        if (mRes == null || TextUtils.isEmpty(mRes.getLocalPath())) {
            return false;
        }
        for (String key : KEYS) {
            if (!new File(mRes.getLocalPath(), key + "_on.png").exists()
                    || !new File(mRes.getLocalPath(), key + "_off.png").exists()) {
                return false;
            }
        }
        return true;
    }

    /** Fills the icons (selected / not selected), in tab order. */
    public void getTabIcons(Drawable[] tabIcons) {
        for (int i = 0; i < KEYS.length && i < tabIcons.length; i++) {
            StateListDrawable d = new StateListDrawable();
            d.addState(new int[]{android.R.attr.state_selected},
                    Drawable.createFromPath(new File(mRes.getLocalPath(), KEYS[i] + "_on.png").getPath()));
            d.addState(new int[]{-android.R.attr.state_selected},
                    Drawable.createFromPath(new File(mRes.getLocalPath(), KEYS[i] + "_off.png").getPath()));
            tabIcons[i] = d;
        }
    }
}
