/*
 * Mutable wrapper around one UserBase, null until setUserBase runs.
 */
package com.app.model;

public class Yuanfen {

    private UserBase userBase;

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }
}
