/*
 * Reply of the unit search, parsed by Gson from the server's data.
 */
package com.syvero.toon.governmentcontact.bean;

import java.util.List;

/**
 * Reply of GovernmentModel.searchPrimaryUnits.
 */
public class GovernmentUnitSearchOutput {

    /**
     * Null when the reply has no units field.
     */
    private List<GovernmentUnitInfo> units;

    public List<GovernmentUnitInfo> getUnits() {
        return units;
    }

    public void setUnits(List<GovernmentUnitInfo> units) {
        this.units = units;
    }
}
