package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/**
 * The audit level (statusCode "L0".."L2"), whether an upgrade is under review (auditStatus
 * AUDITING) and the chances left for the advanced checks.
 */
public class TNPUserNewAuditStatusData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** auditStatus of an upgrade the auth server is still reviewing. */
    public static final String AUDITING = "1";

    private String statusCode;
    private String auditStatus;
    private AuditStatusBean advanceAuditStatus;

    public String getStatusCode() {
        return statusCode;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public AuditStatusBean getAdvanceAuditStatus() {
        return advanceAuditStatus;
    }
}
