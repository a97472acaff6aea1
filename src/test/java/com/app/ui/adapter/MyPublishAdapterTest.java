/*
 * Tests MyPublishAdapter's rows against the test server, using two tweets parsed from JSON. The
 * first tweet has a topic, a tag and two images. The test checks its tag line, its clickable topic
 * text, its image grid and its delete button. The same row view is then reused for the second
 * tweet, whose text is blank, to check that the hidden parts reset. The test subscribes itself on
 * the default EventBus only around the delete click, to capture the posted EventDeleteItem.
 */
package com.app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.event.EventDeleteItem;
import com.app.model.db.DBMyTweet;
import com.app.ui.activity.ImagePreviewActivity;
import com.app.ui.activity.OfficialTopicListActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MyPublishAdapterTest extends ServerTestCase {

    /**
     * Filled by onEventMainThread. EventBus finds that handler by its public onEvent-style name,
     * so the method must stay public and keep this name.
     */
    public final List<EventDeleteItem> deleted = new ArrayList<EventDeleteItem>();

    public void onEventMainThread(EventDeleteItem e) {
        deleted.add(e);
    }

    @Test
    public void showsPostsAndOpensImagesTopicsAndDelete() throws Exception {
        login("zhangwei");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON uses unquoted keys and single quotes, which Gson's lenient reading accepts. The
        // second tweet carries only blank text and a time, to drive the empty branches.
        List<DBMyTweet> tweets = new Gson().fromJson("[{id:'t1',text:'去海边 #旅行# 吧',time:'2020-01-02 10:00:00',"
                + "topicId:5,topicTitle:'旅行',topicText:'说说旅行',tag:{text:'旅行'},"
                + "listImage:[{imageUrl:'/images/p01.png'},{imageUrl:'/images/p02.png'}]},"
                + "{id:'t2',text:' ',time:'2020-01-03 10:00:00'}]", new TypeToken<List<DBMyTweet>>() {}.getType());
        MyPublishAdapter adapter = new MyPublishAdapter(activity);
        adapter.setData(tweets);
        // The adapter hands back the very object it was given, not a copy.
        assertSame(tweets.get(1), adapter.getItem(1));
        LinearLayout parent = new LinearLayout(activity);
        View row = adapter.getView(0, null, parent);
        Spanned from = (Spanned) ((TextView) row.findViewById(R.id.from_tag_text)).getText();
        assertTrue(from.toString().endsWith("  来自  旅行"));
        // The first colour span of the tag line must use color_f25e3d.
        assertEquals(activity.getResources().getColor(R.color.color_f25e3d),
                from.getSpans(0, from.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(View.GONE, row.findViewById(R.id.bottom_line).getVisibility());

        LinearLayout more = (LinearLayout) row.findViewById(R.id.more_view);
        assertEquals(View.VISIBLE, more.getVisibility());
        Spanned text = (Spanned) ((TextView) more.getChildAt(0)).getText();
        assertEquals("去海边 #旅行# 吧", text.toString());
        // Clicking the first clickable span must start OfficialTopicListActivity. Building that
        // activity from the intent and reading topic_name proves the intent carries the topic.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(more.getChildAt(0));
        Intent topic = shadowOf(activity).getNextStartedActivity();
        TextView name = Robolectric.buildActivity(OfficialTopicListActivity.class, topic).setup().get()
                .findViewById(R.id.topic_name);
        assertEquals("旅行", name.getText().toString());

        // The RecyclerView lays out its image children only after measure and layout. So the row
        // is measured at an exact 1080 px width, with 0 as an unspecified height, and then laid
        // out at its measured height.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        RecyclerView images = (RecyclerView) row.findViewById(R.id.recycler_view);
        assertEquals(2, images.getChildCount());
        // The second image (position 1 of 2) opens the preview, whose index reads one-based as
        // "2/2".
        images.getChildAt(1).performClick();
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.image_preview_index)).getText().toString());

        // Registering only around the click keeps this subscriber off the shared default bus
        // afterwards. The finally block unregisters even when the click throws.
        EventBus.getDefault().register(this);
        try {
            row.findViewById(R.id.delete).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(0, deleted.get(0).getPosition());
        assertSame(tweets.get(0), deleted.get(0).getTweet());

        // Passing the first row as convertView checks that reuse hides the text and images again
        // for a tweet without them, and shows bottom_line, which row 0 kept GONE.
        View second = adapter.getView(1, row, parent);
        assertEquals(View.GONE, second.findViewById(R.id.more_view).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.bottom_line).getVisibility());
    }
}
