/*
 * Reports a living check outcome: the best face bytes, or a bare failure.
 */
package com.syvero.toonauth.authentication.facecheck;

public interface ICheckFaceCallBack
{
    void onSuccess(byte[] bestface);
    void onFail();
}
