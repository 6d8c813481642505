/*
 * Holds the real-name audit fields that TNPUserNewAuditInfo wraps under its data key. There are no
 * setters: Gson fills the private fields by reflection when AuthenticationModel parses a server
 * reply. The fixed serialVersionUID lets copies stored by Java serialization read back, as long as
 * the field names and types stay compatible.
 */
package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/**
 * The fields of a real-name audit info: the person, the audit level (statusCode "L0".."L2") and
 * the apps linked to it.
 */
public class TNPUserNewAuditInfoData implements Serializable {

    /**
     * Kept fixed so that a stored copy still deserializes after the class is rebuilt; a changed
     * field type would break reading older copies.
     */
    private static final long serialVersionUID = 1L;

    private String toonNo;
    private String personalId;
    private String statusCode;
    private String passwordFlag;
    private String userName;
    private String genderCode;
    private String cityPoints;
    private String cityPointsAppId;
    private String cityPointsUrl;
    private String myECardAppId;
    private String myECardUrl;

    public String getToonNo() {
        return toonNo;
    }

    public String getPersonalId() {
        return personalId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getPasswordFlag() {
        return passwordFlag;
    }

    public String getUserName() {
        return userName;
    }

    public String getGenderCode() {
        return genderCode;
    }

    public String getCityPoints() {
        return cityPoints;
    }

    public String getCityPointsAppId() {
        return cityPointsAppId;
    }

    public String getCityPointsUrl() {
        return cityPointsUrl;
    }

    public String getMyECardAppId() {
        return myECardAppId;
    }

    public String getMyECardUrl() {
        return myECardUrl;
    }
}
