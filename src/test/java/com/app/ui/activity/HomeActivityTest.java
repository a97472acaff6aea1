package com.app.ui.activity;

import static org.junit.Assert.assertNotNull;

import com.app.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends ServerTestCase {

    @Test
    public void startsOnTheCards() throws Exception {
        login("zhangwei");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        assertNotNull(activity.getActionBarFragment());
    }
}
