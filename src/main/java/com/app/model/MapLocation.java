/*
 * Read-only location record: province, city and address strings, plus latitude and longitude as
 * doubles that default to 0.0 when not set.
 */
package com.app.model;

public class MapLocation {

    private String province;
    private String city;
    private String address;
    private double latitude;
    private double longitude;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
