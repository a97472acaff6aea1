/*
 * Serializable image record: full and thumbnail URLs plus an int isMain flag, all read-only here.
 */
package com.app.model;

import java.io.Serializable;

public class Image implements Serializable {

    private String imageUrl;
    private String thumbnailUrl;
    private int isMain;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getIsMain() {
        return isMain;
    }
}
