package com.syvero.toon.governmentcontact.bean;

import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * A primary unit found by the search. It is the unit's organisation feed (feedId, title,
 * subtitle, avatar), so a tapped result goes straight to setSelectedListItem, plus the unit's id
 * that addUnit takes.
 */
public class GovernmentUnitInfo extends TNPFeed {

    private String unitId;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
