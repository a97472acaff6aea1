/*
 * Wraps a list of NearbyUser entries, typed as ArrayList rather than List; it stays null when
 * nothing fills it.
 */
package com.app.model.response;

import com.app.model.NearbyUser;

import java.util.ArrayList;

public class NearbyUsersResponse {

    private ArrayList<NearbyUser> listUser;

    public ArrayList<NearbyUser> getListUser() {
        return listUser;
    }
}
