package com.syvero.toon.router.provider.card;

/**
 * A custom field of a card (a name the owner chose and its value), as the card server gives it.
 */
public class TNPCustomFieldListBean {

    private String fieldName;
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
