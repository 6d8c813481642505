/*
 * Collects the login module's navigation helpers; each one builds an Intent or delegates to a
 * router or SpecialStartActivitiesUtil to open one screen. The main path is openLoginActivity. It
 * logs the current user out, fills in the phone number and tracks the page opening. It then picks
 * loginType "1" or "2", either locally from the stored telephone code or through checkPhone, which
 * looks up the phone's login protection status over the network. Every branch ends in loginByType,
 * which notifies the listener and starts LoginActivity in a cleared task. Because checkPhone
 * answers asynchronously, openLoginActivity may return before the screen opens.
 */
package com.syvero.user.login.mutual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.user.common.router.CardModuleRouter;
import com.syvero.user.common.router.ToonModuleRouter;
import com.syvero.user.common.tnp.TNPUserCheckRegisterBeforeLoginInput;
import com.syvero.user.common.tnp.TNPUserCheckRegisterBeforeLoginOutput;
import com.syvero.user.login.listener.DealResultListener;
import com.syvero.user.login.model.LoginModel;
import com.syvero.user.login.view.ForgetPasswordActivity;
import com.syvero.user.login.view.LoginActivity;
import com.syvero.user.login.view.SelectCountryActivity;
import com.syvero.user.login.view.SettingPasswordActivity;
import com.syvero.user.login.view.UserProtocolActivity;
import com.syvero.user.login.view.VerifyBirthdayActivity;
import com.syvero.user.login.view.VerifyCodeActivity;
import com.syvero.user.login.view.VerifyEmailActivity;
import com.syvero.user.login.view.VerifyQuestionActivity;
import com.syvero.user.setting.util.SettingUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import syvero.com.user.R;

public class OpenLoginAssist {

    /**
     * 选择国家和地区页
     * @param activity
     */
    public void openSelectCountry(Activity activity,String inputPhone,int requestCode) {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        // The phone text travels under the key type_select_country, and the result comes back to
        // the caller's onActivityResult with requestCode.
        intent.putExtra("type_select_country", inputPhone);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 打开服务协议
     *
     * @param activity
     */
    public void openAgreement(Activity activity) {
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, UserProtocolActivity.class);
    }

    /**
     * 打开验证生日页面
     *
     * @param context
     */
    public void openVerifyBirthday(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyBirthdayActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开验证邮箱界面
     *
     * @param context
     */
    public void openVerifyEmail(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyEmailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开验证码界面
     *
     * @param activity
     */
    public void openVerifyCode(Activity activity, String code) {
        Bundle bundle = new Bundle();
        // The code string is stored under the key type_register_and_lgoin exactly as spelled.
        bundle.putString("type_register_and_lgoin", code);
        SpecialStartActivitiesUtil.getInstance().startActivity(activity,
                bundle, VerifyCodeActivity.class);
    }


    /**
     * 打开toon首页
     *
     * @param context
     */
    public void openLogin(Context context) {
        Bundle bundle = new Bundle();
        // An empty bundle is sent here; BJOpenLoginAssist overrides this method to add a page
        // index.
        ToonModuleRouter toonModuleRouter = new ToonModuleRouter();
        toonModuleRouter.openMainActivityForAnim(context, bundle, true);
    }

    /**
     * 打开忘记密码界面
     *
     * @param context
     */
    public void openForgetPwd(Activity context) {
        SpecialStartActivitiesUtil.getInstance().startActivity(context, ForgetPasswordActivity.class);
    }

    /***
     * 打开创建名片
     * @param context
     */
    public void openCreateCard(Activity context, String requestSource) {
        CardModuleRouter cardModuleRouter = new CardModuleRouter();
        cardModuleRouter.openCreateCard(context, requestSource);
    }

    /**
     * 打开验证问题界面
     *
     * @param context
     */
    public void openVerifyQuestion(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyQuestionActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到找回密码页面
     *
     * @param activity
     */
    public void openForgetPassword(Activity activity) {
        Intent intent = new Intent();
        // The class actually launched is whatever
        // SpecialStartActivitiesUtil.getCurrentVersionClass maps ForgetPasswordActivity to.
        intent.setClass(activity, SpecialStartActivitiesUtil.getInstance().
                getCurrentVersionClass(ForgetPasswordActivity.class));
        activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to this transition, and
        // finish removes the current screen from the back stack.
        activity.overridePendingTransition(R.anim.out_left_in, R.anim.out_left_out);
        activity.finish();
    }

    /**
     * 重置密码页面
     *
     * @param activity
     */
    public void openSettingPassword(Activity activity, String code) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingPasswordActivity.class);
        intent.putExtra("type_setting_password", code);
        activity.startActivity(intent);
        // Because the current screen is finished, going back from the password screen skips it.
        activity.finish();
    }


    /**
     * 退出当前用户并打开登录界面
     *
     * @param context
     */
    public void openLoginActivity(Context context, String alertInfo, String phone, String tag, int hasTransition, DealResultListener dealResultListener) {
        // userQuit runs before any of the routing below, so it happens on every path, including
        // the asynchronous checkPhone one.
        SettingUtils settingUtils = new SettingUtils();
        settingUtils.userQuit();
        // 未传入手机号时使用本地保存的手机号
        if(TextUtils.isEmpty(phone)){
            phone = SharedPreferencesUtil.getInstance().getMobile();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login_type", TextUtils.isEmpty(phone)?"注册":"登录");
            SensorsDataUtils.track("RegOpenLoginPage", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Routing depends on the stored telephone code. If it is empty, the passed tag is used
        // with type 1. If it is exactly 0000, type 2 is chosen without a lookup. Otherwise an
        // empty phone gives type 1 and a known phone goes to the server check. Example: with an
        // empty stored code and a tag given, the result is type 1 even when a phone is known,
        // because the protection check never runs.
        String code = SharedPreferencesUtil.getInstance().getTeleCode();
        // 本地没有区号时使用传入的区号
        if (TextUtils.isEmpty(code)) {
            code = tag;
            loginByType(context,alertInfo,phone,code,"1",hasTransition,dealResultListener);
            return;
        }
        if ("0000".equals(code)) {
            loginByType(context,alertInfo,phone,code,"2",hasTransition,dealResultListener);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            loginByType(context,alertInfo,phone,code,"1",hasTransition,dealResultListener);
        } else {
            // This is the only asynchronous path: the method returns at once and loginByType runs
            // later on the main thread.
            checkPhone(context, alertInfo, phone, code, hasTransition, dealResultListener);
        }
    }


    /**
     * 查询手机号的登录保护状态，
     * 若已开启，loginType 跳转值为2，否则跳转为1
     */
    public void checkPhone(Context context, String alertInfo, String phone, String code, int hasTransition, DealResultListener dealResultListener) {
        TNPUserCheckRegisterBeforeLoginInput input = new TNPUserCheckRegisterBeforeLoginInput();
        input.setMobile(phone);
        input.setTeleCode(code);
        input.setUuid(SharedPreferencesUtil.getInstance().getDeviceId());

        LoginModel loginModel = new LoginModel();
        // The network call runs on the io scheduler and results arrive on the main thread, because
        // loginByType starts activities.
        loginModel.checkPhone(input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TNPUserCheckRegisterBeforeLoginOutput>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed lookup still opens login, falling back to type 1.
                    @Override
                    public void onError(Throwable e) {
                        loginByType(context,alertInfo,phone,code,"1",hasTransition,dealResultListener);
                    }

                    @Override
                    public void onNext(TNPUserCheckRegisterBeforeLoginOutput data) {
                        // A null result is treated the same as protection being off.
                        if(data != null && data.isLoginProtectStatus()){
                            loginByType(context,alertInfo,phone,code,"2",hasTransition,dealResultListener);
                        }else{
                            loginByType(context,alertInfo,phone,code,"1",hasTransition,dealResultListener);
                        }
                    }
                });

    }


    /**
     * This is the final step of every openLoginActivity path. The listener is told
     * dealStatus(true) before the Intent is built. Each extra is added only when non-empty, so
     * LoginActivity sees a missing extra rather than an empty string.
     */
    private void loginByType(Context context, String alertInfo, String phone, String code, String loginType, int hasTransition, DealResultListener dealResultListener) {
        if (dealResultListener != null) {
            dealResultListener.dealStatus(true);
        }
        Intent intent = new Intent();
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK leaves
        // LoginActivity as the only screen in the new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, LoginActivity.class);
        if (!TextUtils.isEmpty(alertInfo)) {
            intent.putExtra("prompt", alertInfo);
        }
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
        }
        if (!TextUtils.isEmpty(code)) {
            intent.putExtra("code", code);
        }
        if (!TextUtils.isEmpty(loginType)) {
            intent.putExtra("loginType", loginType);
        }

        // An Activity caller is also finished: hasTransition 1 selects the push_left animation
        // pair, and any other value selects the out_left pair.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
            if (hasTransition == 1) {
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.out_left_in, R.anim.out_left_out);
            }
        } else {
            // A plain Context cannot be finished or animated, so it only starts the Intent and
            // relies on FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent);
        }
    }

}
