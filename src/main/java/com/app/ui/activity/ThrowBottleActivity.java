/*
 * Builds the throw screen in onCreate: the action bar's back button closes it, and the throw
 * button sends the text field's current content through RequestManager.bottleThrow with a
 * callback. On success the message from the BottleThrowResponse is toasted and the activity
 * finishes; on failure the last string the failure callback gives is toasted and the screen stays
 * open, so the member can tap again.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.R;
import com.app.api.RequestManager;
import com.app.model.response.BottleThrowResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.AppUtil;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.http.HttpCallback;

/**
 * Throws a drift bottle: the member writes a message and the server takes it; its answer is shown,
 * and the screen closes once the bottle is thrown.
 */
public class ThrowBottleActivity extends YYBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is already in place when the base class's
        // onCreate runs.
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.throw_bottle_layout);
        // The action bar is a fragment declared in the layout, so it can only be found after
        // setContentView has inflated it.
        ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        fragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnActionClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragment.setTitle("扔瓶子");
        findViewById(R.id.throw_bottle_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so each tap sends whatever the field holds then;
                // an empty field is sent as an empty string.
                String content = ((EditText) findViewById(R.id.throw_bottle_text)).getText().toString();
                RequestManager.getInstance().bottleThrow(content, BottleThrowResponse.class, new HttpCallback.RequestCallback() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        super.onSuccess(s, o);
                        AppUtil.showToast(((BottleThrowResponse) o).getMsg());
                        finish();
                    }

                    @Override
                    public void onFailure(String s, Throwable throwable, int i, String s1) {
                        super.onFailure(s, throwable, i, s1);
                        AppUtil.showToast(s1);
                    }
                });
            }
        });
    }
}
