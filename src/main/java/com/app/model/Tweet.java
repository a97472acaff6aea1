/*
 * Read-only post summary: a String id, int praise and select flags, and praise and comment counts.
 */
package com.app.model;

public class Tweet {

    private String id;
    private int isPraise;
    private int praiseNum;
    private int commentNum;
    private int isSelect;

    public String getId() {
        return id;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getIsSelect() {
        return isSelect;
    }
}
