package com.syvero.toon.business.oauth.bean;

import java.io.Serializable;

/**
 * An official card's detail as the server sends it; cached serialized in the preferences
 * (BJSharedPreferencesUtil), hence Serializable.
 */
public class TNPEcardDetailOfficialOutput implements Serializable {

    private static final long serialVersionUID = 1L;
}
