/*
 * Carries one phone string, fixed at construction, with no getter.
 */
package com.app.event;

public class EventPhoneAuth {

    private final String phone;

    public EventPhoneAuth(String phone) {
        this.phone = phone;
    }
}
