package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.app.R;
import com.app.ui.YYBaseActivity;
import com.app.util.AppUtil;
import com.yy.ui.fragment.ActionBarFragment;

/**
 * Throws a drift bottle: the member writes a message and throws it. No server endpoint takes
 * the bottle, so throwing only confirms and closes.
 */
public class ThrowBottleActivity extends YYBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.throw_bottle_layout);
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
                AppUtil.showToast("瓶子已扔出");
                finish();
            }
        });
    }
}
