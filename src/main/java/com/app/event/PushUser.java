/*
 * Mutable, serializable record of an id, a nickname and an image URL, each null until its setter
 * runs.
 */
package com.app.event;

import java.io.Serializable;

/**
 * All three fields are Strings, so the whole object can be serialized along with the PushMsgEvent
 * that holds it.
 */
public class PushUser implements Serializable {

    private String id;
    private String nickName;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
