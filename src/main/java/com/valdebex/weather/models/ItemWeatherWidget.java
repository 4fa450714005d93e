/*
 * Holds preformatted display strings, which WeatherController.fillWidget writes after each
 * successful fetch of location 0. One shared instance lives in WeatherData, and nothing here
 * checks or converts values.
 */
package com.valdebex.weather.models;

/**
 * The texts the home-screen widget shows. Every field starts as "".
 */
public class ItemWeatherWidget {
    private String name = "";
    private String date = "";
    private String time = "";
    /**
     * Whole degrees without a unit, such as "18", or "--" when the API gave none.
     */
    private String temp = "";
    /**
     * Carries its degree sign, such as "20°" or "--°", and keeps the API's text unrounded.
     */
    private String maxTemp = "";
    private String minTemp = "";
    /**
     * Direction, speed and unit, such as "W 14 km/h" or "W 8.7 mph".
     */
    private String wind = "";
    private String weatherStatus = "";
    /**
     * The icon URL text from the API; fillWidget sets it last, so tests treat a non-empty value as
     * a finished fill.
     */
    private String weatherIcon = "";

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemp() {
        return this.temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getMaxTemp() {
        return this.maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return this.minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getWind() {
        return this.wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getWeatherStatus() {
        return this.weatherStatus;
    }

    public void setWeatherStatus(String weatherStatus) {
        this.weatherStatus = weatherStatus;
    }

    public String getWeatherIcon() {
        return this.weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
}
