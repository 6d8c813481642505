package com.syvero.toonauth.authentication.contract;

import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;

import rx.Observable;

/**
 * The user's real-name audit info, as other modules query it.
 */
public interface AuthenticationInfoContract {

    interface Model {
        Observable<TNPUserNewAuditInfo> newQueryUserAuditInfo(String mobile);
    }
}
