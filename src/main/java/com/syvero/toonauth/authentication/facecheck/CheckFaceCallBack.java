/*
 * Gives empty defaults for both callback methods, so subclasses override only the outcomes they
 * need.
 */
package com.syvero.toonauth.authentication.facecheck;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public abstract class CheckFaceCallBack implements ICheckFaceCallBack{


    public void onSuccess(byte[] bestface) {
    }
    public void onFail() {
    }
}
