/*
 * Holds one flag as a String behind a getter; it is never assigned here.
 */
package com.app.model;

public class NoPasswordStatus {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
