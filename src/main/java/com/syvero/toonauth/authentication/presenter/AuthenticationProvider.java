package com.syvero.toonauth.authentication.presenter;

import android.app.Activity;

import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.contract.IAuthenticationProvider;
import com.syvero.toonauth.authentication.model.AuthenticationModel;
import com.syvero.toonauth.authentication.view.AuthenticationInfoActivity;

import rx.Observable;

/**
 * The auth module's provider that PublicProviderUtils hands out for IAuthenticationProvider: the
 * user's audit status and info from the auth server, and the page of the user's authentication.
 */
public class AuthenticationProvider implements IAuthenticationProvider {

    private final AuthenticationModel mModel = new AuthenticationModel();

    public Observable<TNPUserNewAuditStatus> newQueryUserAuditStatus(String mobile) {
        return mModel.queryUserAuditStatus(mobile);
    }

    public Observable<TNPUserNewAuditInfo> newQueryUserAuditInfo(String mobile) {
        return mModel.queryUserAuditInfo(mobile);
    }

    /**
     * Opens the page of the user's stored authentication; fromHome tells that the home page opened
     * it.
     */
    public void openAuthenticationInfo(Activity activity, boolean fromHome) {
        AuthenticationInfoActivity.startActivity(activity, fromHome);
    }
}
