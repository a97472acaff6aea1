/*
 * Local record of a post: its id, praise and comment counters, flags, text, time, tag, topic
 * details, images and the author's UserBase.
 */
package com.app.model.db;

import com.app.model.Image;
import com.app.model.Tag;
import com.app.model.UserBase;

import java.util.ArrayList;

/** One of the member's own posts, as stored locally. */
public class DBMyTweet {

    /**
     * The id is a String, while topicId below is an int.
     */
    private String id;
    private int isPraise;
    private int praiseNum;
    private int commentNum;
    private int isSelect;
    private String text;
    private String time;
    private Tag tag;
    private int topicId;
    private String topicTitle;
    private int topicReplyNum;
    private String topicText;
    private ArrayList<Image> listImage;
    private UserBase userBase;

    public String getId() {
        return id;
    }

    /**
     * The praise, comment and select values have setters but no getters in this class.
     */
    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public Tag getTag() {
        return tag;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public int getTopicReplyNum() {
        return topicReplyNum;
    }

    public String getTopicText() {
        return topicText;
    }

    /**
     * Returns the held list itself, so adding or removing images changes this record; null when
     * none was stored.
     */
    public ArrayList<Image> getListImage() {
        return listImage;
    }

    /**
     * The userBase field can be set but not read back through this class.
     */
    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }
}
