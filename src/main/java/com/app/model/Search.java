/*
 * Read-only pairing of a UserBase with a list of label strings.
 */
package com.app.model;

import java.util.List;

public class Search {

    private UserBase userBase;
    private List<String> listLabel;

    public UserBase getUserBase() {
        return userBase;
    }

    public List<String> getListLabel() {
        return listLabel;
    }
}
