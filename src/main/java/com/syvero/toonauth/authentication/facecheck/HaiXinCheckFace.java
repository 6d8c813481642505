/*
 * Opens CheckFaceStartActivity, which leads on to HaiXinActivity; the result arrives later through
 * AbstractLivingCheck.mCallBack, not from this method.
 */
package com.syvero.toonauth.authentication.facecheck;

import android.app.Activity;
import android.content.Intent;

/**
 * Description :活体检测实现类封装实现
 */

public class HaiXinCheckFace extends AbstractLivingCheck
{

    @Override
    public void startLivingCheck(Activity activity)
    {
        Intent in = new Intent();
        in.setClass(activity,CheckFaceStartActivity.class);
        activity.startActivity(in);

    }
}
