/*
 * Wraps one UserBase behind a getter; it is never assigned here.
 */
package com.app.model;

public class VideoGirlUser {

    private UserBase userBase;

    public UserBase getUserBase() {
        return userBase;
    }
}
