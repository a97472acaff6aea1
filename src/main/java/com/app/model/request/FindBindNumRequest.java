/*
 * Immutable holder of one phone string, set in the constructor.
 */
package com.app.model.request;

public class FindBindNumRequest {

    private final String phone;

    public FindBindNumRequest(String phone) {
        this.phone = phone;
    }
}
