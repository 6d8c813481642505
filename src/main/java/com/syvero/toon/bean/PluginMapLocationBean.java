/*
 * A Serializable bean for a chosen map place, filled and read through its setters and getters
 * without any checking.
 */
package com.syvero.toon.bean;

/**
 * A place picked on the map: position, place name, address text and the map picture url.
 */
public class PluginMapLocationBean implements java.io.Serializable {

    /**
     * Both coordinates are doubles that start at 0.0, so an unset position cannot be told apart
     * from the point 0,0.
     */
    private double latitude;
    private double longitude;
    private String location;
    private String content;
    /**
     * The map picture's url, kept separate from the address text in content.
     */
    private String url;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
