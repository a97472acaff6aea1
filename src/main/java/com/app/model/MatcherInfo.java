/*
 * Mutable, serializable set of age and height bounds plus an area string, with a clone for taking
 * a working copy.
 */
package com.app.model;

import java.io.Serializable;

/** The partner conditions a search filters by: 0 or an empty area means any. */
public class MatcherInfo implements Serializable, Cloneable {

    /**
     * Nothing checks that a minimum is at most its maximum; the setters store any value, for
     * example minAge 30 with maxAge 20.
     */
    private int minAge;
    private int maxAge;
    private int minHeight;
    private int maxHeight;
    private String area;

    /**
     * super.clone copies field by field, and every field is an int or an immutable String, so the
     * copy can be changed without touching the original; since the class implements Cloneable, the
     * declared exception is never thrown here.
     */
    @Override
    public MatcherInfo clone() throws CloneNotSupportedException {
        return (MatcherInfo) super.clone();
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
