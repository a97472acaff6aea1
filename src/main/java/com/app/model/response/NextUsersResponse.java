/*
 * Wraps the next batch of User entries as a List, which is null until it is set.
 */
package com.app.model.response;

import com.app.model.User;

import java.util.List;

public class NextUsersResponse {

    private List<User> listUser;

    public List<User> getListUser() {
        return listUser;
    }
}
