package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/**
 * The user's real-name audit info as the auth server returns it. Serializable, because
 * RealNameAuthUtil keeps it in the preferences by Java serialization.
 */
public class TNPUserNewAuditInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private TNPUserNewAuditInfoData data;

    public TNPUserNewAuditInfoData getData() {
        return data;
    }
}
