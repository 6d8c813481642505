/*
 * Defines how a face comparison presenter and its view talk to each other. The presenter runs one
 * of two checks: a plain face check, or a check against stored person info. It can also fetch the
 * list of detection SDKs. The view gets success details, failures with the remaining count and a
 * new autoId, and error messages. The view is also told which living check to start.
 */
package com.syvero.toonauth.authentication.contract;

import com.syvero.toon.common.base.IBaseExtraView;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toonauth.authentication.facecheck.AbstractLivingCheck;

public interface FaceCheckWithPersonInfoContract {

    interface Presenter extends IBasePresenter {
        void faceCheck(String faceStr, String faceAutoIdStr, String validateId, String personalId, String sdkCode);

        void faceCheckWithPersonInfo(String faceBase64, String autoId, String personalId, String mobile, String toonNumber, String sdkCode);

        void getSdkList();
    }

    interface View extends IBaseExtraView<Presenter> {

        void compareSucc(String pwdFlag, String truename, String toonnumber, String idCardStr, String cardFlag);

        void faceCheckPersonInfoCompareSucc(String pwdFlag);

        void compareFail(int count, String autoId);

        void showDisableMsg();

        void showErrorMsg(String message);

        void invokeCheckFaceSdkWithLivingCheck(AbstractLivingCheck livingCheck);

        void invokeCheckFaceSdkWithRandom();
    }

}
