/*
 * Holds one int status code; an unset field reads as 0, so a missing status looks the same as 0.
 */
package com.app.model.response;

public class IsHaveAgencyResponse {

    private int status;

    public int getStatus() {
        return status;
    }
}
