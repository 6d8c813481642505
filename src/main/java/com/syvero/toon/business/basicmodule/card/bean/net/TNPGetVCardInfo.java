package com.syvero.toon.business.basicmodule.card.bean.net;

/**
 * One vCard field of a card, resolved against its scene: userType (8 birthday, 4 interest tags,
 * 5 about me, others plain fields), the field's name and value.
 */
public class TNPGetVCardInfo {

    private String userType;
    private String fieldName;
    private String fieldValue;

    public String getUserType() {
        return userType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
