/*
 * Fills a title view and a text view from the Topic passed in the intent, once in onCreate.
 */
package com.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.app.R;
import com.app.model.Topic;

/**
 * Shows an official topic: its name and its text.
 */
public class OfficialTopicListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.official_topic_layout);
        // The caller must put a Topic under "officialTopic"; the views are not refreshed after
        // this.
        Topic topic = (Topic) getIntent().getSerializableExtra("officialTopic");
        ((TextView) findViewById(R.id.topic_name)).setText(topic.getName());
        ((TextView) findViewById(R.id.topic_text)).setText(topic.getText());
    }
}
