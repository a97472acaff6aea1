/*
 * Carries one success flag, fixed at construction, with no getter.
 */
package com.app.event;

public class UploadUserImageEvent {

    private final boolean success;

    public UploadUserImageEvent(boolean success) {
        this.success = success;
    }
}
