package com.valdebex.weather.models;

public class ItemDaily extends ItemWeatherly {
    private String temp_max;
    private String temp_min;

    public ItemDaily() {
        this.gtime = "";
        this.weather_icon = "";
        this.temp_max = "";
        this.temp_min = "";
    }

    public ItemDaily(String day, String weather_icon, String temp_max, String temp_min) {
        this.gtime = day;
        this.weather_icon = weather_icon;
        this.temp_max = temp_max;
        this.temp_min = temp_min;
        // Builds the range from min then max, e.g. "12" and "20" give "12° ~ 20°". The setters
        // below leave it unchanged, and the no-argument constructor leaves it null.
        this.gtemp = temp_min + "° ~ " + temp_max + "°";
    }

    public String getDay() {
        return this.gtime;
    }

    public void setDay(String day) {
        this.gtime = day;
    }

    @Override
    public String getWeatherIcon() {
        return this.weather_icon;
    }

    @Override
    public void setWeatherIcon(String weather_icon) {
        this.weather_icon = weather_icon;
    }

    public String getTempMax() {
        return this.temp_max;
    }

    public void setTempMax(String temp_max) {
        this.temp_max = temp_max;
    }

    public String getTempMin() {
        return this.temp_min;
    }

    public void setTempMin(String temp_min) {
        this.temp_min = temp_min;
    }
}
