/*
 * Overrides the generic login navigation. Home opens with a fixed page index. The login entry
 * point logs out, records an analytics event and goes straight to HFLoginActivity, without the
 * parent class's phone protection check.
 */
package com.syvero.user.login.mutual;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.user.common.router.ToonModuleRouter;
import com.syvero.user.login.listener.DealResultListener;
import com.syvero.user.login.view.HFLoginActivity;
import com.syvero.user.setting.util.SettingUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BJOpenLoginAssist extends OpenLoginAssist {

    @Override
    public void openLogin(Context context) {
        Bundle bundle = new Bundle();
        // Index 2 is passed to the main activity under indexPage; the parent's openLogin sends an
        // empty bundle.
        bundle.putInt("indexPage", 2);
        ToonModuleRouter toonModuleRouter = new ToonModuleRouter();
        toonModuleRouter.openMainActivityForAnim(context, bundle, true);
    }

    @Override
    public void openLoginActivity(Context context, String prompt, String phone, String code, int themeType, DealResultListener listener) {
        SettingUtils settingUtils = new SettingUtils();
        settingUtils.userQuit();
        // 未传入手机号时使用本地保存的手机号
        if(TextUtils.isEmpty(phone)){
            phone = SharedPreferencesUtil.getInstance().getMobile();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // If the phone is still empty after the fallback, the event is labelled 注册; otherwise
            // it is labelled 登录.
            jsonObject.put("login_type", TextUtils.isEmpty(phone)?"注册":"登录");
            SensorsDataUtils.track("RegOpenLoginPage", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, HFLoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the
        // existing back stack so the login screen is the only one left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("dialogMessage", prompt);
        context.startActivity(intent);
    }
}
