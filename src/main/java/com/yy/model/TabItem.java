/*
 * Immutable pair of an icon resource and a title, which the action bar reads when it builds or
 * relabels a tab.
 */
package com.yy.model;

/**
 * One tab of the action bar: its icon (a selector with a selected state) and its title.
 */
public class TabItem {

    private final int drawableRes;
    private final String title;

    public TabItem(int drawableRes, String title) {
        this.drawableRes = drawableRes;
        this.title = title;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getTitle() {
        return title;
    }
}
