/*
 * Edits the partner conditions in five text fields. They are pre-filled from a MatcherInfo passed
 * under the intent key "name". Saving writes the values into the current user's own MatcherInfo
 * object, posts a ChangeMatcherEvent on the default EventBus so that listeners run their searches
 * again, and closes the screen. Numbers go through setNumber and getNumber, which map 0 to an
 * empty field and back.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.R;
import com.app.YYApplication;
import com.app.event.ChangeMatcherEvent;
import com.app.model.MatcherInfo;
import com.app.model.User;
import com.app.ui.YYBaseActivity;
import com.yy.ui.fragment.ActionBarFragment;

import de.greenrobot.event.EventBus;

/**
 * Edits the member's partner conditions (age, height, area); saving stores them on the current
 * user and tells the searches to run again. An empty field or 0 means any.
 */
public class SearchMatcherActivity extends YYBaseActivity {

    /**
     * The five inputs read by save(); four hold numbers and area holds free text.
     */
    private EditText minAge, maxAge, minHeight, maxHeight, area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_matcher_layout);
        ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        fragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnActionClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragment.setTitle("征友条件");

        minAge = (EditText) findViewById(R.id.matcher_min_age);
        maxAge = (EditText) findViewById(R.id.matcher_max_age);
        minHeight = (EditText) findViewById(R.id.matcher_min_height);
        maxHeight = (EditText) findViewById(R.id.matcher_max_height);
        area = (EditText) findViewById(R.id.matcher_area);

        // Pre-filling is skipped when the intent carries no MatcherInfo, and all fields then start
        // empty.
        MatcherInfo matcherInfo = (MatcherInfo) getIntent().getSerializableExtra("name");
        if (matcherInfo != null) {
            // Values of 0 or less leave the field empty, meaning no limit.
            setNumber(minAge, matcherInfo.getMinAge());
            setNumber(maxAge, matcherInfo.getMaxAge());
            setNumber(minHeight, matcherInfo.getMinHeight());
            setNumber(maxHeight, matcherInfo.getMaxHeight());
            // The area text is copied as is; only numbers go through setNumber.
            area.setText(matcherInfo.getArea());
        }

        findViewById(R.id.matcher_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        User user = YYApplication.getInstance().getCurrentUser();
        // The edits are written into the live MatcherInfo of the current user, so other screens
        // that hold it see the change at once. With no user or no matcher info, nothing is stored,
        // but the event is still sent.
        if (user != null && user.getMatcherInfo() != null) {
            MatcherInfo matcherInfo = user.getMatcherInfo();
            matcherInfo.setMinAge(getNumber(minAge));
            matcherInfo.setMaxAge(getNumber(maxAge));
            matcherInfo.setMinHeight(getNumber(minHeight));
            matcherInfo.setMaxHeight(getNumber(maxHeight));
            // The area is trimmed, so a field of only spaces is stored as an empty string.
            matcherInfo.setArea(area.getText().toString().trim());
        }
        // No labels are edited here, so the searches drop any label filter.
        EventBus.getDefault().post(new ChangeMatcherEvent(true, null));
        // Finishing after posting lets the listeners start their new searches while this screen
        // closes.
        finish();
    }

    private static void setNumber(EditText editText, int value) {
        // Example: a maxAge of 35 shows "35", while 0 leaves the field empty.
        if (value > 0) {
            editText.setText(String.valueOf(value));
        }
    }

    private static int getNumber(EditText editText) {
        String text = editText.getText().toString();
        // An empty field gives 0, meaning any, and "30" gives 30; the text is not trimmed before
        // parsing.
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }
}
