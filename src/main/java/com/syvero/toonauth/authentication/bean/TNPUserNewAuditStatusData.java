package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/**
 * The audit level (statusCode "L0".."L2") and the chances left for the advanced checks.
 */
public class TNPUserNewAuditStatusData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String statusCode;
    private AuditStatusBean advanceAuditStatus;

    public String getStatusCode() {
        return statusCode;
    }

    public AuditStatusBean getAdvanceAuditStatus() {
        return advanceAuditStatus;
    }
}
