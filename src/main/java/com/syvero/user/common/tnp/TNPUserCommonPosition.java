package com.syvero.user.common.tnp;

import java.io.Serializable;

/**
 * One of the user's common positions (userProvider /getListCommonPosition, /addCommonPosition):
 * the server's id, the name, the address, the coordinate and the area codes.
 */
public class TNPUserCommonPosition implements Serializable {

    private String commonLocationId;
    private String name;
    private String locationDetail;
    private String locationCoordinate;
    private String adCodes;

    public String getCommonLocationId() {
        return commonLocationId;
    }

    public String getName() {
        return name;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getLocationCoordinate() {
        return locationCoordinate;
    }

    public String getAdCodes() {
        return adCodes;
    }
}
