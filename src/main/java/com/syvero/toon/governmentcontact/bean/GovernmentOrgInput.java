package com.syvero.toon.governmentcontact.bean;

/**
 * Request of GovernmentModel.addPrimaryUnit: the unit to add to the user's government contacts.
 */
public class GovernmentOrgInput {

    private String unitId;
    private String userId;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
