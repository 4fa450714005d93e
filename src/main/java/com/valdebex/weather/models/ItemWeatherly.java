package com.valdebex.weather.models;

public class ItemWeatherly {
    /**
     * The fields are protected so subclasses can assign them directly in their constructors; any
     * field that is never assigned stays null.
     */
    protected String cloud_cover;
    protected String dew_point;
    /**
     * Holds ready-to-show text rather than a number, e.g. ItemDaily fills it with a "12° ~ 20°"
     * style range.
     */
    protected String gtemp;
    protected String gtime;
    protected String humidity;
    protected String precipitation;
    protected String pressure;
    protected String weather_icon;
    protected String wind_chill;
    protected String wind_direct;
    protected String wind_speed;

    public String getGtemp() {
        return this.gtemp;
    }

    public void setGtemp(String gtemp) {
        this.gtemp = gtemp;
    }

    public String getGtime() {
        return this.gtime;
    }

    public void setGtime(String gtime) {
        this.gtime = gtime;
    }

    /**
     * Both subclasses override this with the same body, so a call behaves the same whichever type
     * is used.
     */
    public String getWeatherIcon() {
        return this.weather_icon;
    }

    public void setWeatherIcon(String weather_icon) {
        this.weather_icon = weather_icon;
    }

    public String getCloudCover() {
        return this.cloud_cover;
    }

    public void setCloudCover(String cloud_cover) {
        this.cloud_cover = cloud_cover;
    }

    public String getHumidity() {
        return this.humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getDewPoint() {
        return this.dew_point;
    }

    public void setDewPoint(String dew_point) {
        this.dew_point = dew_point;
    }

    public String getPrecipitation() {
        return this.precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public String getPressure() {
        return this.pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getWindChill() {
        return this.wind_chill;
    }

    public void setWindChill(String wind_chill) {
        this.wind_chill = wind_chill;
    }

    public String getWindDirect() {
        return this.wind_direct;
    }

    public void setWindDirect(String wind_direct) {
        this.wind_direct = wind_direct;
    }

    public String getWindSpeed() {
        return this.wind_speed;
    }

    public void setWindSpeed(String wind_speed) {
        this.wind_speed = wind_speed;
    }
}
