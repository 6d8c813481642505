package com.syvero.toon.business.basicmodule.card.bean.net;

/**
 * The card's level and how far it is into that level (percentVal, e.g. "25%"), as the card server
 * gives them.
 */
public class TNPGetPercentInfoOutput {

    private String level;
    private String percentVal;

    public String getLevel() {
        return level;
    }

    public String getPercentVal() {
        return percentVal;
    }
}
