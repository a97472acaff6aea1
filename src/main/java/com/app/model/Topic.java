/*
 * Serializable topic with an id, a name, a reply count and a text; all four have setters, but only
 * the name and text can be read back.
 */
package com.app.model;

import java.io.Serializable;

public class Topic implements Serializable {

    private String id;
    private String name;
    private int replyNum;
    private String text;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
