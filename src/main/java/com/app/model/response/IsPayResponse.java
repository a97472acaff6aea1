/*
 * Holds one int flag, hasPay; an unset field reads as 0, so it cannot be told apart from an
 * explicit 0.
 */
package com.app.model.response;

public class IsPayResponse {

    private int hasPay;

    public int getHasPay() {
        return hasPay;
    }
}
