/*
 * Shows the drift-bottle entry screen with a back button and a throw image. Tapping throw asks the
 * server whether the user is a monthly member. A success with value 1 opens ThrowBottleActivity,
 * and any other success opens the pay page. On failure the local AppUtil.isVip flag decides
 * instead.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.AppResources.DrawableRes;
import com.app.AppResources.IdRes;
import com.app.AppResources.LayoutRes;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.model.response.IsMonthlyMemberResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.AppUtil;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.http.HttpCallback;

public class BottleSecondVActivity extends YYBaseActivity {

    private ImageView bottleThrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.bottle_activity_layout);
        ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(IdRes.action_bar_fragment);
        fragment.setLeftButton(DrawableRes.btn_back_selector, new ActionBarFragment.OnActionClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onEvent(mContext, "btnBack");
                finish();
            }
        });
        fragment.setTitle("漂流瓶");

        bottleThrow = (ImageView) findViewById(IdRes.bottle_throw);
        bottleThrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestManager.getInstance().isMonthlyMember(IsMonthlyMemberResponse.class, new HttpCallback.RequestCallback() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        super.onSuccess(s, o);
                        // A null or wrong-typed response counts as not a member.
                        chooseActivity(o instanceof IsMonthlyMemberResponse && ((IsMonthlyMemberResponse) o).getIsMonthlyMember() == 1);
                    }

                    @Override
                    public void onFailure(String s, Throwable throwable, int i, String s1) {
                        super.onFailure(s, throwable, i, s1);
                        // When the request fails, the local VIP flag stands in for the server
                        // answer.
                        chooseActivity(AppUtil.isVip());
                    }
                });
            }
        });
    }

    /**
     * True records the throw event and opens ThrowBottleActivity. False records an interception
     * event and opens the pay page in a web view.
     */
    private void chooseActivity(boolean isVip) {
        if (isVip) {
            UmsAgent.onEvent(YYApplication.getInstance(), "bottleClickThrow");
            startActivity(new Intent(YYApplication.getInstance(), ThrowBottleActivity.class));
        } else {
            UmsAgent.onEvent(YYApplication.getInstance(), "bottleClickThrowIntercept");
            showWebViewActivity("/pay/getReadMsgPage.gy", "", "");
        }
    }
}
