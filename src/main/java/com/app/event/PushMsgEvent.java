/*
 * Mutable, serializable pair of a PushUser and a text, filled through setters; both stay null
 * until set.
 */
package com.app.event;

import java.io.Serializable;

public class PushMsgEvent implements Serializable {

    /**
     * Serializing this event also writes out the held PushUser, which is Serializable itself.
     */
    private PushUser pushUser;
    private String text;

    public PushUser getPushUser() {
        return pushUser;
    }

    public void setPushUser(PushUser pushUser) {
        this.pushUser = pushUser;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
