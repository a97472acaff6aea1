/*
 * Wraps the list of VideoGirlUser entries from the answer; the list stays null if the answer
 * carries none.
 */
package com.app.model.response;

import com.app.model.VideoGirlUser;

import java.util.List;

public class GetVideoGirlsResponse {

    private List<VideoGirlUser> listUser;

    public List<VideoGirlUser> getListUser() {
        return listUser;
    }
}
