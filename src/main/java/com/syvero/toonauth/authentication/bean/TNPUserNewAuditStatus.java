package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/**
 * The user's real-name audit status as the auth server returns it. Serializable, because
 * RealNameAuthUtil keeps it in the preferences by Java serialization.
 */
public class TNPUserNewAuditStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private TNPUserNewAuditStatusData data;

    public TNPUserNewAuditStatusData getData() {
        return data;
    }
}
