package com.syvero.toon.router.provider.app;

import java.io.Serializable;

/**
 * An app registered on a card, as the app server's register list returns it (JSON).
 */
public class TNPGetListRegisterAppOutput implements Serializable {

    private long appId;
    private String sfTitle;
    private String sfIcon;

    public long getAppId() {
        return appId;
    }

    public String getSfTitle() {
        return sfTitle;
    }

    public String getSfIcon() {
        return sfIcon;
    }
}
