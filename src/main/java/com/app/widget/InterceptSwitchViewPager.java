package com.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the yuanfen tabs.
 */
public class InterceptSwitchViewPager extends ViewPager {

    public InterceptSwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
