package com.syvero.toon.business.basicmodule.card.mutual;

import android.app.Activity;
import android.os.Bundle;

import com.syvero.toon.business.basicmodule.card.view.CardLevelActivity;
import com.syvero.toon.business.basicmodule.card.view.CreateCardNewActivity;
import com.syvero.toon.business.basicmodule.card.view.SettingImageActivity;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.router.provider.card.SettingImageBean;

/**
 * Launcher for the card screens; each result comes back to the caller with the requestCode given.
 */
public class OpenCardAssist {

    /**
     * Card creation. enterType "0": the user's first card; sceneId: the scene to create it in, or
     * empty to choose.
     */
    public void openCreateCard(Activity activity, String title, String enterType, String sceneId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("enterType", enterType);
        bundle.putString("sceneId", sceneId);
        SpecialStartActivitiesUtil.getInstance().startActivityForResult(activity, bundle, CreateCardNewActivity.class, requestCode);
    }

    /** The avatar / background screen of the bean's card. */
    public void openSettingImage(Activity activity, SettingImageBean bean, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SettingImageActivity.EXTRA_BEAN, bean);
        SpecialStartActivitiesUtil.getInstance().startActivityForResult(activity, bundle, SettingImageActivity.class, requestCode);
    }

    /** The card level screen of feedId. */
    public void openCardLevel(Activity activity, String feedId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("feedId", feedId);
        SpecialStartActivitiesUtil.getInstance().startActivityForResult(activity, bundle, CardLevelActivity.class, requestCode);
    }
}
