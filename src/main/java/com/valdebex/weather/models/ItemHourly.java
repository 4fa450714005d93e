package com.valdebex.weather.models;

public class ItemHourly extends ItemWeatherly {
    /**
     * Starts every field it sets as an empty string instead of null.
     */
    public ItemHourly() {
        this.gtime = "";
        this.weather_icon = "";
        this.gtemp = "";
    }

    public ItemHourly(String hourly, String weather_icon, String temp) {
        this.gtime = hourly;
        this.weather_icon = weather_icon;
        this.gtemp = temp;
    }

    public String getHourly() {
        return this.gtime;
    }

    public void setHourly(String hourly) {
        this.gtime = hourly;
    }

    @Override
    public String getWeatherIcon() {
        return this.weather_icon;
    }

    @Override
    public void setWeatherIcon(String weather_icon) {
        this.weather_icon = weather_icon;
    }

    public String getTemp() {
        return this.gtemp;
    }

    public void setTemp(String temp) {
        this.gtemp = temp;
    }
}
