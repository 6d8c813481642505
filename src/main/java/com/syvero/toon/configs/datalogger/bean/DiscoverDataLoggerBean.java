package com.syvero.toon.configs.datalogger.bean;

/**
 * Operation-log data of the discovery tab: where the user is (JSON fields lat, lng).
 */
public class DiscoverDataLoggerBean {

    private String lat;
    private String lng;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
