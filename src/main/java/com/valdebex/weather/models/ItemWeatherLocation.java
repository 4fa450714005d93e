/*
 * A coordinate pair with no setters, so changing a saved location means putting a new object in
 * its slot, as WeatherController.updateLocation does.
 */
package com.valdebex.weather.models;

public class ItemWeatherLocation {
    private double latitude;
    private double longtitude;

    public ItemWeatherLocation(double latitude, double longtitude) {
        this.latitude = latitude;
        this.longtitude = longtitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongtitude() {
        return this.longtitude;
    }
}
