/*
 * Runs LiveDetectActivity, hands its outcome to the static AbstractLivingCheck.mCallBack, then
 * closes. onCreate prepares local files, builds the detection settings and starts detection once.
 * onActivityResult reads the result bundle and calls onSuccess with the picture bytes when
 * check_pass is true, otherwise onFail. The callback must be registered before this activity
 * starts, as FaceCheckLogic does.
 */
package com.syvero.toonauth.authentication.facecheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.livedetect.LiveDetectActivity;
import com.livedetect.utils.FileUtils;
import com.livedetect.utils.LogUtil;
import com.livedetect.utils.StringUtils;

public class HaiXinActivity extends AppCompatActivity
{
    private static final String TAG = "HaiXinActivity";
    /**
     * Request code that onActivityResult matches to recognise the detection result.
     */
    private final int START_LIVEDETECT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs on every onCreate, including recreation, while detection itself is started only
        // once below.
        FileUtils.init(this);  //初始化so等存在本地

        Intent intent = new Intent(this, LiveDetectActivity.class);  //开始活体动作检测
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRandomable", true);// set if acitions random,true for yes,false for no
        bundle.putString("actions", "279");// set the acitions you want to be checked
        bundle.putString("selectActionsNum", "3");//  set checkNum of actions
        bundle.putString("singleActionDectTime", "8");// Unit is second;  set the time of checked each action
        bundle.putBoolean("isWaterable",false);// set if keep the watermark photo
        bundle.putBoolean("openSound", true);// set if open the voice
        // All settings travel in one nested bundle under the comprehensive_set extra.
        intent.putExtra("comprehensive_set", bundle);
        // Only on a fresh create, so recreating this activity, for example after rotation, does
        // not launch a second detection.
        if (savedInstanceState == null) {
            startActivityForResult(intent, START_LIVEDETECT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("HaiXinActivity"," 109 requestCode = " + requestCode + " resultCode = " + resultCode);
        // A result other than RESULT_OK (the user backed out) finishes silently; a RESULT_OK
        // without data or result bundle reports failure through the callback.
        if (requestCode == START_LIVEDETECT){
            switch (resultCode) {
                case RESULT_OK:
                    if (data != null){
                        Bundle bundle_result = data.getBundleExtra("result");
                        if (bundle_result != null) { // 如果byte[]太大  可能传递失败
                            String mMove = bundle_result.getString("mMove");
                            String mRezion = bundle_result.getString("mRezion");
                            // Bundle.getBoolean returns false for a missing key, so an absent
                            // check_pass counts as failure.
                            boolean isLivePassed = bundle_result.getBoolean("check_pass");
                            byte[] picbyte = bundle_result.getByteArray("pic_result");
                            if (StringUtils.isNotNull(mMove)){
                                Log.i("HaiXinActivity", " mMove = " + mMove);
                            }
                            if (StringUtils.isNotNull(mRezion)){
                                Log.i("HaiXinActivity", " mRezion = " + mRezion);
                            }
                            if (isLivePassed){
                                Log.i("HaiXinActivity", "isLivePassed:" +isLivePassed);
                            }
                            Log.i("HaiXinActivity", " isLivePassed= "+isLivePassed);
                            if (picbyte != null){
                                Log.i("HaiXinActivity", " picbyte = " + picbyte.length);
                            }
                            // Only check_pass decides the branch, so onSuccess may receive null
                            // when pic_result is missing.
                            if(isLivePassed)
                            {
                                AbstractLivingCheck.mCallBack.onSuccess(picbyte);
                            }else{
                                AbstractLivingCheck.mCallBack.onFail();
                            }


                        } else {
                            AbstractLivingCheck.mCallBack.onFail();
                        }
                    } else {
                        AbstractLivingCheck.mCallBack.onFail();
                    }
                    break;
                default:
                    break;
            }
            // Finishes for every result code of this request, so this screen never stays open
            // after detection.
            finish();
        }
    }

}
