package com.syvero.toonauth.authentication.facecheck;

import android.app.Activity;

/**
 * One face-detection SDK. startLivingCheck opens the SDK's screens; the SDK reports the captured
 * face or the failure through the shared callback mCallBack, set by whoever starts a check.
 */
public abstract class AbstractLivingCheck {

    public static CheckFaceCallBack mCallBack;

    public abstract void startLivingCheck(Activity activity);
}
