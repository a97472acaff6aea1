/*
 * Checks two parts of the member space. The status row starts hidden and holds five medal
 * ImageViews in a fixed order. The MemberAdLayout lays an AdItem's four children out left to right
 * with gaps between them, and the last child reads "广告".
 */
package com.app.widget.viewflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberPartsTest {

    @Test
    public void statusRowHoldsFiveMedalsAndAdRowLinesUpItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemSpaceStatusLayout status = new MemSpaceStatusLayout(activity);
        assertEquals(View.GONE, status.getVisibility());
        int[] medals = {R.drawable.medal_icons_doubi, R.drawable.medal_icons_vip, R.drawable.medal_icons_mail_member,
                R.drawable.medal_icons_star, R.drawable.real_name_ico};
        assertEquals(medals.length, status.getChildCount());
        // Order matters, because child i must be created from medals[i].
        for (int i = 0; i < medals.length; i++) {
            assertEquals(medals[i], shadowOf(((ImageView) status.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }

        MemberAdLayout ads = new MemberAdLayout(activity);
        MemberAdLayout.AdItem item = new MemberAdLayout.AdItem(activity);
        ads.addView(item);
        // The width is exactly 1080. A raw height spec of 0 is UNSPECIFIED with size 0, so the
        // layout picks its own height, which the layout call then uses.
        ads.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        ads.layout(0, 0, 1080, ads.getMeasuredHeight());
        assertEquals(4, item.getChildCount());
        assertEquals("广告", ((TextView) item.getChildAt(3)).getText().toString());
        for (int i = 1; i < 4; i++) {
            // The comparison is strictly greater, so each child must start after the previous
            // child's right edge and touching children would fail.
            assertTrue(item.getChildAt(i).getLeft() > item.getChildAt(i - 1).getRight());
        }
    }
}
