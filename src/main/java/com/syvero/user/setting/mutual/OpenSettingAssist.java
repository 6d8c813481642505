/*
 * Collects the navigation calls that settings screens use to open one another. Each method builds
 * its extras and starts the target activity from the caller passed in. Some go through
 * SpecialStartActivitiesUtil with a Bundle, while others build an Intent and call the activity
 * directly. Methods that take a requestCode, or use a fixed one, start the target for a result, so
 * the caller's onActivityResult must check for that same code. The class keeps no state, so each
 * presenter can create its own instance.
 */
package com.syvero.user.setting.mutual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvero.toon.bean.TNPUserCommonInfo;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.user.common.tnp.TNPUserGetListAllSecretQuestionOutput;
import com.syvero.user.login.view.SettingPasswordActivity;
import com.syvero.user.setting.view.AboutToonActivity;
import com.syvero.user.setting.view.AccountSettingActivity;
import com.syvero.user.setting.view.AddOrEditCommonInformationActivity;
import com.syvero.user.setting.view.AddOrEditCommonPositionActivity;
import com.syvero.user.setting.view.ChangePasswordActivity;
import com.syvero.user.setting.view.ChangePhoneNumActivity;
import com.syvero.user.setting.view.CommonInformationActivity;
import com.syvero.user.setting.view.CommonPositionsActivity;
import com.syvero.user.setting.view.NewFunctionIntroductionActivity;
import com.syvero.user.setting.view.NewMessageSetActivity;
import com.syvero.user.setting.view.PasswordManagerActivity;
import com.syvero.user.setting.view.SafeCodeActivity;
import com.syvero.user.setting.view.SelectQuestionActivity;
import com.syvero.user.setting.view.ServiceProtocolActivity;
import com.syvero.user.setting.view.SetBirthdayActivity;
import com.syvero.user.setting.view.SetEmailActivity;
import com.syvero.user.setting.view.SetQuestionActivity;
import com.syvero.user.setting.view.SetUpActivity;
import com.syvero.user.setting.view.UserAgreementActivity;

public class OpenSettingAssist {

    /**
     * Goes through the shared start utility with no extras and no result.
     */
    public void openCommonInformation(Activity activity){
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, CommonInformationActivity.class);
    }
    /**
     * source, title and backTitle go into one Bundle, and the result comes back to the caller
     * under the requestCode it passed.
     */
    public void openCommonLocation(Activity activity,String title, String backTitle,int source,int requestCode){
        Bundle bundle = new Bundle();
        bundle.putInt("source",source);
        bundle.putString("title", title);
        bundle.putString("backTitle", backTitle);
        SpecialStartActivitiesUtil.getInstance().startActivityForResult(activity, bundle, CommonPositionsActivity.class, requestCode);
    }

    /**
     * Always uses request code 1000, whatever the caller wants, so the caller's onActivityResult
     * must match 1000.
     */
    public void openSetEmail(Activity activity,String email, String emailStatus) {
        Intent intent = new Intent();
        intent.setClass(activity, SetEmailActivity.class);
        intent.putExtra("email_status", emailStatus);
        intent.putExtra("showEmail", email);
        activity.startActivityForResult(intent, 1000);
    }
    public void openChangePassword(Activity activity,int requestCode){
        Intent intent = new Intent();
        intent.setClass(activity, ChangePasswordActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Finishes the calling activity right after starting the next screen, so the caller leaves the
     * back stack and pressing back from the new screen does not return to it.
     */
    public void openChangePhoneNum(Activity activity,String successSecret){
        Bundle bundle = new Bundle();
        bundle.putString("successSecret",successSecret);
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, bundle, ChangePhoneNumActivity.class);
        activity.finish();
    }
    /**
     * The type string is the only extra, and the result returns under the caller's requestCode.
     */
    public void openSettingPassword(Activity activity,String type,int requestCode){
        Intent intent = new Intent();
        intent.setClass(activity, SettingPasswordActivity.class);
        intent.putExtra("type_setting_password", type);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Always uses request code 10001. The bean goes in through putExtra, which only compiles
     * because TNPUserCommonInfo is Parcelable or Serializable.
     */
    public void openAddOrEditInformation(Activity activity, TNPUserCommonInfo bean){
        Intent intent = new Intent();
        intent.setClass(activity, AddOrEditCommonInformationActivity.class);
        intent.putExtra("editCommonInformationBean", bean);
        activity.startActivityForResult(intent, 10001);
    }
    /**
     * Follows the same utility path as openCommonLocation, with the position's title, detail and
     * id added to the Bundle.
     */
    public void openAddLocation(Activity activity,String title, String backTitle,String locationTitle,String locationDetail,String commonLocationId,int requestCode){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("backTitle", backTitle);
        bundle.putString("locationTitle", locationTitle);
        bundle.putString("locationDetail", locationDetail);
        bundle.putString("commonLocationId", commonLocationId);
        SpecialStartActivitiesUtil.getInstance().startActivityForResult(activity, bundle, AddOrEditCommonPositionActivity.class, requestCode);
    }
    /**
     * Started without a result, so nothing comes back to the caller.
     */
    public void openNewFunctionIntroduction(Activity activity){
        Intent intent = new Intent(activity, NewFunctionIntroductionActivity.class);
        activity.startActivity(intent);
    }
    public void openUserProtocolToon(Activity activity){
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, UserAgreementActivity.class);
    }
    public void openServiceUserProtocolToon(Activity activity){
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, ServiceProtocolActivity.class);
    }
    public void openSafeAccount(Activity activity){
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, AccountSettingActivity.class);
    }
    /**
     * Uses the fixed request code 0, the same code as openSelectQuestion, so a caller that
     * launches both cannot tell their results apart by code alone.
     */
    public void openSetQuestion(Activity activity,String birthday, String successSecret){
        Intent intent = new Intent(activity, SetQuestionActivity.class);
        intent.putExtra("birthady", birthday);
        intent.putExtra("successSecret", successSecret);
        activity.startActivityForResult(intent, 0);
    }
    /**
     * Uses plain startActivity, so unlike openSetQuestion no result returns to the caller.
     */
    public void openSetBirthday(Activity activity,String successSecret,String birthdayStatus){
        Intent intent = new Intent();
        intent.setClass(activity, SetBirthdayActivity.class);
        intent.putExtra("successSecret", successSecret);
        intent.putExtra("birthdayStatus", birthdayStatus);
        activity.startActivity(intent);
    }

    /**
     * The slot index and all three currently chosen question beans travel in one Bundle.
     * putSerializable accepts null, so an unanswered slot can be passed as null.
     */
    public void openSelectQuestion(Activity activity, int index,TNPUserGetListAllSecretQuestionOutput selectQuestionBeanFirstAnswer, TNPUserGetListAllSecretQuestionOutput selectQuestionBeanSecondAnswer, TNPUserGetListAllSecretQuestionOutput selectQuestionBeanThirdAnswer) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("selectQuestionLocation", index);
        bundle.putSerializable("selectQuestionFirst", selectQuestionBeanFirstAnswer);
        bundle.putSerializable("selectQuestionSecond", selectQuestionBeanSecondAnswer);
        bundle.putSerializable("selectQuestionThird", selectQuestionBeanThirdAnswer);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    public void openSetUpSetting(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, SetUpActivity.class);
        activity.startActivity(intent);
    }
    public void openAboutToon(Activity activity){
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, AboutToonActivity.class);
    }
    /**
     * Started without a result, so any changes made there are not reported back to the caller.
     */
    public void openNewMessageSet(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, NewMessageSetActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Passes two strings and asks for no result; the key names are used exactly as written.
     */
    public void openSetSafeCode(Activity activity,String type, String register){
        Bundle bundle = new Bundle();
        bundle.putString("fromType", type);
        bundle.putString("type_register_and_lgoin", register);
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, bundle, SafeCodeActivity.class);
    }

    /**
     * Opens the screen through the shared utility with no extras.
     */
    public void openPasswordManager(Activity activity){
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, PasswordManagerActivity.class);
    }

}
