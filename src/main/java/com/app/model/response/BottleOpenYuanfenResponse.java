/*
 * Read-only list of UserBase entries, returned as held and null if absent.
 */
package com.app.model.response;

import com.app.model.UserBase;

import java.util.ArrayList;

public class BottleOpenYuanfenResponse {

    private ArrayList<UserBase> listBottleUser;

    public ArrayList<UserBase> getListBottleUser() {
        return listBottleUser;
    }
}
