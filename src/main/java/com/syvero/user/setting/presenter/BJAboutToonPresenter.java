/*
 * Replaces the parent's "about" list with a shorter three-row version and keeps the agreement
 * navigation through its own OpenSettingAssist. It inherits mView and the shared items list from
 * AboutToonPresenter, so the list rules there still hold. An extra private helper can open a URL
 * through the IBJAppProvider looked up at call time.
 */
package com.syvero.user.setting.presenter;

import android.app.Activity;

import com.syvero.toon.R;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toonlib.business.homepageround.util.PublicProviderUtils;
import com.syvero.toonlib.hybrid.bean.BJOpenAppInfo;
import com.syvero.toonlib.hybrid.contract.IBJAppProvider;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;
import com.syvero.user.setting.mutual.OpenSettingAssist;

import java.util.List;

public class BJAboutToonPresenter extends AboutToonPresenter{

    /**
     * This is a separate instance, because the parent's field is private and not visible here.
     */
    private OpenSettingAssist openSettingAssistant ;
    public BJAboutToonPresenter(IBaseView view) {
        super(view);
        openSettingAssistant = new OpenSettingAssist();
    }

    @Override
    public void openUserProtocolToon( ) {
       openSettingAssistant.openUserProtocolToon((Activity) mView.getContext());
    }

    @Override
    public void openServiceUserProtocolToon(){
        openSettingAssistant.openServiceUserProtocolToon((Activity) mView.getContext());
    }

    /**
     * Does nothing when no provider is registered. The context is cast to Activity, so the view
     * must be hosted in one.
     */
    private void openH5(String url) {
        IBJAppProvider appProvider =  PublicProviderUtils.getProvider(IBJAppProvider.class);
        if (null != appProvider){
            BJOpenAppInfo appInfo = new BJOpenAppInfo();
            appInfo.url = url;
            appProvider.openAppDisplay((Activity) mView.getContext(), appInfo);
        }
    }

    /**
     * Leaves out the parent's other-product and test rows. The service row gets a fixed title
     * instead of the one formatted with the app name.
     */
    @Override
    public List<TNPUserCommonSettingItem> getListData() {
        items.clear();
        // 用户协议
        TNPUserCommonSettingItem userAgreement = new TNPUserCommonSettingItem();
        userAgreement.setId(2);
        userAgreement.setName(mView.getContext().getString(R.string.user_agreement));
        userAgreement.setShow(true);
        items.add(userAgreement);
        //新版介绍
        TNPUserCommonSettingItem newFunctionIntroduce = new TNPUserCommonSettingItem();
        newFunctionIntroduce.setId(-1);
        newFunctionIntroduce.setName(mView.getContext().getString(R.string.version_introduce));
        items.add(newFunctionIntroduce);
        //服务协议
        TNPUserCommonSettingItem serviceUserAgreement = new TNPUserCommonSettingItem();
        serviceUserAgreement.setId(4);
        serviceUserAgreement.setName("合肥通服务用户协议");
        items.add(serviceUserAgreement);
        return items;
    }

}
