package com.valdebex.weather.models;

import android.graphics.Bitmap;

public class ItemNotifier {
    private String nameLocation = "";
    private String temperature = "";
    private String time = "";
    private String weatherStatus = "";
    private String weatherUrl = "";
    /**
     * Stays null unless the Bitmap constructor or setWeatherIcon sets it.
     */
    private Bitmap weatherIcon;

    public ItemNotifier(String nameLocation, String temp, String time, Bitmap weatherIcon, String weatherStatus) {
        this.nameLocation = nameLocation;
        this.time = time;
        this.temperature = temp;
        this.weatherIcon = weatherIcon;
        this.weatherStatus = weatherStatus;
    }

    /**
     * Takes the icon as a URL instead of a Bitmap, so weatherIcon stays null here, while the
     * Bitmap constructor leaves weatherUrl empty.
     */
    public ItemNotifier(String nameLocation, String temp, String time, String weatherUrl, String weatherStatus) {
        this.nameLocation = nameLocation;
        this.weatherUrl = weatherUrl;
        this.temperature = temp;
        this.time = time;
        this.weatherStatus = weatherStatus;
    }

    /**
     * Used when the values are filled in later through the setters, as a background parser can do.
     */
    public ItemNotifier() {
    }

    public void setTemperature(String temp) {
        this.temperature = temp;
    }

    public void setWeatherIcon(Bitmap weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setWeatherStatus(String weatherStatus) {
        this.weatherStatus = weatherStatus;
    }

    public void setNameLocation(String name) {
        this.nameLocation = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNameLocation() {
        return this.nameLocation;
    }

    public String getTemperature() {
        return this.temperature;
    }

    public String getTime() {
        return this.time;
    }

    public Bitmap getWeatherIcon() {
        return this.weatherIcon;
    }

    public String getWeatherStatus() {
        return this.weatherStatus;
    }

    public String getWeatherUrl() {
        return this.weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }
}
