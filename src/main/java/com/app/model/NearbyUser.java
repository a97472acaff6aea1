/*
 * Pairs a UserBase with a distance kept as a String, both read-only.
 */
package com.app.model;

public class NearbyUser {

    private UserBase userBase;
    private String distance;

    public UserBase getUserBase() {
        return userBase;
    }

    public String getDistance() {
        return distance;
    }
}
