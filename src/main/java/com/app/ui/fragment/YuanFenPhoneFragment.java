/*
 * Shows the phone-match entry screen: a background image, an animated icon above a text label, a
 * row that opens PhoneMatchActivity and a strip of user images. Tapping the strip replaces this
 * screen with YuanFenTabFragment inside the container of the fragment passed to setFragment. It
 * hands that same container on, so the tab screen can switch back. setFragment must be called
 * before the user taps, otherwise the tap does nothing.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppResources;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.PhoneMatchActivity;
import com.app.widget.viewflow.YuanFenImageLayout;
import com.wbtech.ums.UmsAgent;
import com.yy.model.TabItem;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.DebugLog;

/**
 * 说明：缘分电话汇-Fragment
 */
public class YuanFenPhoneFragment extends MyFragment {

    @Override
    protected void onVisible(boolean visible) {

    }

    /**
     * Fragment whose child manager owns the android.R.id.content container this screen lives in;
     * while it is null, taps on the strip switch nothing.
     */
    private Fragment targetFragment;

    public void setFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), AppResources.LayoutRes.yuanfen_phone, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView im = (ImageView) view.findViewById(AppResources.IdRes.iv);
        im.setImageResource(AppResources.DrawableRes.yuanfen_phone_bg);
        final TextView tv = (TextView) view.findViewById(AppResources.IdRes.tv);
        final AnimationDrawable aniDrawable = (AnimationDrawable) this.getResources().getDrawable(AppResources.DrawableRes.yuanfen_anim_list);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, aniDrawable, null, null);
        // Starting the animation is deferred with post so it runs after the label is attached,
        // because an AnimationDrawable started before then may not animate.
        tv.post(new Runnable() {
            @Override
            public void run() {
                aniDrawable.start();
            }
        });

        RelativeLayout rv = (RelativeLayout) view.findViewById(AppResources.IdRes.rv_yuanfen_phone_call);
        rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.debug("Test", "打电话");
                // Records the click as an analytics event before the call-matching activity is
                // opened.
                UmsAgent.onEvent(getActivity(), "phone_yuanfen_click");
                Intent intent = new Intent(getActivity(), PhoneMatchActivity.class);
                startActivity(intent);
            }
        });

        YuanFenImageLayout imageLayout = (YuanFenImageLayout) view.findViewById(AppResources.IdRes.imageLayout);
        imageLayout.loadUsers();
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (null != targetFragment) {
                        // Only a HomeActivity has the action bar whose tab slot 1 is set back to
                        // the fate-square icon and title.
                        if (null != getActivity() && getActivity() instanceof HomeActivity){//更改主页ActionBar
                            ((HomeActivity)getActivity()).getActionBarFragment().setTabItem(new TabItem(AppResources.DrawableRes.tab_1_selector, "缘分广场"), 1);
                        }
                        YuanFenTabFragment fragment = new YuanFenTabFragment();
                        // The new screen gets the same container, not this fragment, so it can
                        // replace itself back later.
                        fragment.setFragment(targetFragment);
                        targetFragment.getChildFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
