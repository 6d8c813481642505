/*
 * Weather for the header, parsed by Gson from the lifeInfo reply, which CustomHomePageModel also
 * stores through HomePreferencesUtil.putLifeInfo.
 */
package com.syvero.toonlib.business.homepageround.bean;

/**
 * The weather shown in the home page header.
 */
public class LifeBean {
    private String city;
    private String weather;
    /**
     * Kept as a String, so it is shown as given; nothing here parses it as a number.
     */
    private String temperature;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
