/*
 * Both touch methods return false, so the pager never starts a drag and never consumes a touch.
 * Its pages' children still receive every touch, and page changes come only from code that sets
 * the current item.
 */
package com.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the yuanfen tabs. It switches only through its tabs and takes no swipe.
 */
public class InterceptSwitchViewPager extends ViewPager {

    public InterceptSwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
