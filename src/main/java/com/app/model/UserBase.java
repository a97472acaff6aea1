/*
 * Serializable core profile of a member: id, nickname, main image, age, height, area, gender and
 * several int flags. Setters exist only for id, image, follow, sayHello, mobile-verified and
 * video-user state; the rest are read-only.
 */
package com.app.model;

import java.io.Serializable;

public class UserBase implements Serializable {

    /**
     * Subclasses such as User inherit these fields, so a User can be passed wherever a UserBase is
     * expected.
     */
    private String id;
    private String nickName;
    private Image image;
    private int age;
    /**
     * Height is a String while age is an int, so any numeric comparison on height needs parsing
     * first.
     */
    private String height;
    private Area area;
    private int gender;
    private int isFollow;
    /**
     * The only boolean state here; the other yes-or-no values are ints.
     */
    private boolean sayHello;
    private int videoOnLine;
    private int showVideo;
    private int showVoice;
    private int isVerifyMobile;
    private int isVideoUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public int getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public Area getArea() {
        return area;
    }

    public int getGender() {
        return gender;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isSayHello() {
        return sayHello;
    }

    public void setSayHello(boolean sayHello) {
        this.sayHello = sayHello;
    }

    public int getVideoOnLine() {
        return videoOnLine;
    }

    public int getShowVideo() {
        return showVideo;
    }

    public int getShowVoice() {
        return showVoice;
    }

    public int getIsVerifyMobile() {
        return isVerifyMobile;
    }

    public void setIsVerifyMobile(int isVerifyMobile) {
        this.isVerifyMobile = isVerifyMobile;
    }

    public int getIsVideoUser() {
        return isVideoUser;
    }

    public void setIsVideoUser(int isVideoUser) {
        this.isVideoUser = isVideoUser;
    }
}
