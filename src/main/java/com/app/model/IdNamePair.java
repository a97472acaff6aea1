/*
 * Holds one name string behind a getter; the class never assigns it itself.
 */
package com.app.model;

public class IdNamePair {

    private String name;

    public String getName() {
        return name;
    }
}
