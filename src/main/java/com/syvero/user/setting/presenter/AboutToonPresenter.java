/*
 * Builds the rows of the "about" settings list and sends taps to the matching screens through
 * OpenSettingAssist. getListData refills one reused list with agreement, introduction,
 * service-agreement and other-product rows, and a test row on one domain. The other-product row
 * carries an operator URL plus a map holding the context and an OpenAppInfo, so whatever handles
 * that URL can open the page. Every open method and getListData use the view's context, and the
 * open methods cast it to Activity. onDestroyPresenter nulls the list, so getListData must not run
 * after destruction.
 */
package com.syvero.user.setting.presenter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.syvero.customization.ToonConfigs;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.configs.CommonConfig;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;
import com.syvero.user.setting.contract.AboutToonContract;
import com.syvero.user.setting.mutual.OpenSettingAssist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syvero.com.user.R;

public class AboutToonPresenter implements AboutToonContract.Presenter {
    protected AboutToonContract.View mView;
    /**
     * The same list instance is returned by every getListData call, so subclasses clear and refill
     * it rather than replacing it.
     */
    protected List<TNPUserCommonSettingItem> items = new ArrayList<>();
    private OpenSettingAssist openSettingAssistant;

    public AboutToonPresenter(IBaseView view) {
        mView = (AboutToonContract.View) view;
        openSettingAssistant = new OpenSettingAssist();
    }

    @Override
    public void onDestroyPresenter() {
        // After this the list is null, so any later getListData call would fail on clear.
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public List<TNPUserCommonSettingItem> getListData() {
        // Clears and refills in place, so a reference returned earlier shows the new contents.
        items.clear();

        // 用户协议
        TNPUserCommonSettingItem userAgreement = new TNPUserCommonSettingItem();
        // The ids set here are 2, -1 and 4; the other-product row gets none and is routed by its
        // operator URL and params instead.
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
        // The app name from CommonConfig is formatted into the string resource to build the row
        // title.
        serviceUserAgreement.setName(String.format(mView.getContext().getResources().getString(R.string.user_title_1), CommonConfig.APP_NAME));
        items.add(serviceUserAgreement);

        TNPUserCommonSettingItem otherProduct = new TNPUserCommonSettingItem();
        otherProduct.setName(mView.getContext().getResources().getString(R.string.other_product));
        otherProduct.setShow(true);
        otherProduct.setOperatorUrl("toon://appProvider/openAppDisplay");
        String url = null;
        // Reads the configured URL with a default. If the config returns an empty string, the
        // default is used instead.
        if (TextUtils.isEmpty(ToonConfigs.getInstance().getString("other_product_url", "http://products.app.example"))) {
            url = "http://products.app.example";
        } else {
            url = ToonConfigs.getInstance().getString("other_product_url", "http://products.app.example");
        }
        // When TOON_DOMAIN is empty, this block overrides the earlier choice with an
        // HTTPS-dependent default. For example, with an empty domain, HTTPS true and no configured
        // value, the HTTPS default wins.
        if (TextUtils.isEmpty(ToonMetaData.TOON_DOMAIN)) {
            if (TextUtils.isEmpty(ToonConfigs.getInstance().getString("other_product_url", (ToonMetaData.HTTPS ? "https://static.app.example/products" : "http://img.app.example/products")))) {
                url = ToonMetaData.HTTPS ? "https://static.app.example/products" : "http://img.app.example/products";
            } else {
                url = ToonConfigs.getInstance().getString("other_product_url", (ToonMetaData.HTTPS ? "https://static.app.example/products" : "http://img.app.example/products"));
            }
        }

        OpenAppInfo info = new OpenAppInfo();
        info.url = url;
        // Creates the mapping only if it is absent, so any entries already on the object are kept.
        if (info.getCustomMapping() == null) {
            info.setCustomMapping(new HashMap<>());
        }
        info.getCustomMapping().put("openCommonWebAtMwap", true);
        info.registerType = 4;
        info.getCustomMapping().put("title", mView.getContext().getResources().getString(R.string.other_product));
        info.getCustomMapping().put("is_hide_share", true);

        // Hands the current context and the prepared info to the handler of the operator URL.
        Map<String, Object> map = new HashMap<>();
        map.put("activity", mView.getContext());
        map.put("info", info);

        otherProduct.setOperatorParams(map);
        items.add(otherProduct);


        // The extra row with id 15 is added only when TOON_DOMAIN equals this exact string.
        if  (TextUtils.equals(ToonMetaData.TOON_DOMAIN, "t100.")) {
            // 资源测试
            TNPUserCommonSettingItem sourceTest = new TNPUserCommonSettingItem();
            sourceTest.setId(15);
            sourceTest.setName("资源测试");
            sourceTest.setShow(true);
            items.add(sourceTest);
        }

        return items;
    }

    @Override
    public void openNewFunctionIntroduction() {
        // Assumes the view's context is an Activity; any other context makes this cast throw
        // ClassCastException.
        openSettingAssistant.openNewFunctionIntroduction((Activity)mView.getContext());
    }

    @Override
    public void setVersionInfo() {
        // Builds the text as versionName plus the build code, so 2.1 with code 45 shows as
        // 2.1(Build 45). Nothing is set if either the view or the package info is null.
        if (mView != null) {
            PackageInfo pInfo = AppContextUtils.getPackageInfo(mView.getContext());
            if (pInfo != null) {
                mView.setBuildVersion(pInfo.versionName
                        + "(Build " + pInfo.versionCode + ")");
            }
        }

    }

    @Override
    public void openUserProtocolToon() {
        openSettingAssistant.openUserProtocolToon((Activity)mView.getContext());
    }

    @Override
    public void openServiceUserProtocolToon() {
        openSettingAssistant.openServiceUserProtocolToon((Activity)mView.getContext());
    }
}
