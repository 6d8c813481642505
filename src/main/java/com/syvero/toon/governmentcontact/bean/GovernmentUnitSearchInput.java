/*
 * Request body for GovernmentModel.searchPrimaryUnits, posted as JSON: the searching user and the
 * typed keyword.
 */
package com.syvero.toon.governmentcontact.bean;

/**
 * Request of GovernmentModel.searchPrimaryUnits: the user and the typed keyword.
 */
public class GovernmentUnitSearchInput {

    private String userId;
    private String keyword;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
