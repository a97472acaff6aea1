/*
 * Pairs a User with their MapLocation; either field may be null when it is not filled.
 */
package com.app.model.response;

import com.app.model.MapLocation;
import com.app.model.User;

public class UserInfoResponse {

    private User user;
    private MapLocation mapLocation;

    public User getUser() {
        return user;
    }

    public MapLocation getMapLocation() {
        return mapLocation;
    }
}
