/*
 * Holds one text string behind a getter; it is never assigned here.
 */
package com.app.model;

public class Tag {

    private String text;

    public String getText() {
        return text;
    }
}
