/*
 * Wraps the search results as an ArrayList of Search entries, which is null when nothing is
 * returned.
 */
package com.app.model.response;

import com.app.model.Search;

import java.util.ArrayList;

public class SearchUserResponse {

    private ArrayList<Search> listSearch;

    public ArrayList<Search> getListSearch() {
        return listSearch;
    }
}
