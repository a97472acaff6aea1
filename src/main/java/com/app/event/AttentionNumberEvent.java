/*
 * Carries one int, fixed at construction; the class gives no getter for it.
 */
package com.app.event;

public class AttentionNumberEvent {

    private final int number;

    public AttentionNumberEvent(int number) {
        this.number = number;
    }
}
