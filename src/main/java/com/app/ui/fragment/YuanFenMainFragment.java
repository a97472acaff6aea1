/*
 * Hosts the fate-square area by building a full-size transparent container and filling it with
 * either the phone-match fragment or the tab fragment, depending on AppUtil.isPhoneMatchEnabled().
 * Each child gets this fragment as its target, so the two children can later replace each other
 * inside this same container.
 */
package com.app.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.app.util.AppUtil;
import com.yy.ui.fragment.MyFragment;

/**
 * 说明：缘分广场_容器
 *
 */
public class YuanFenMainFragment extends MyFragment {

    @Override
    protected void onVisible(boolean visible) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setBackgroundColor(Color.TRANSPARENT);//保持透明，不挡父界面
        // Child transactions use this id as their container, so it must be set here before
        // onViewCreated commits the replace.
        fl.setId(android.R.id.content);
        fl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return fl;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure while building or committing the child is caught and only printed, which
        // leaves the container empty.
        try {
            if(AppUtil.isPhoneMatchEnabled()){//电话匹配
                YuanFenPhoneFragment fragment = new YuanFenPhoneFragment();
                fragment.setFragment(this);
                this.getChildFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
            }
            else{//缘分广场
                YuanFenTabFragment fragment = new YuanFenTabFragment();
                fragment.setFragment(this);
                this.getChildFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
