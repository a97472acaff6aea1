/*
 * Builds the fate-square tab screen: a pager with a recommended page, an optional voice page and a
 * nearby page, driven by a custom tab strip, plus a banner that switches to the phone-match
 * screen. Whether the voice page exists is decided once, when the view is created, and that choice
 * sets both the page order and the starting tab. The banner swap mirrors YuanFenPhoneFragment
 * inside the container of the fragment passed to setFragment.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.ui.activity.HomeActivity;
import com.app.ui.adapter.PersonalInfosFragmentAdapter;
import com.app.util.AppUtil;
import com.app.util.info.ScreenInfo;
import com.app.widget.InterceptSwitchViewPager;
import com.app.widget.viewflow.YuanFenTabView;
import com.yy.model.TabItem;
import com.yy.ui.fragment.MyFragment;

/**
 * 说明：缘分广场-Tab
 */
public class YuanFenTabFragment extends MyFragment{

    private InterceptSwitchViewPager pager;
    private YuanFenTabView tabView;

    @Override
    protected void onVisible(boolean visible) {

    }

    private Fragment targetFragment;

    public void setFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), AppResources.LayoutRes.yuanfen_tab_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabView = (YuanFenTabView) view.findViewById(AppResources.IdRes.tabView);
        pager = (InterceptSwitchViewPager) view.findViewById(AppResources.IdRes.viewpager);

        // The pages are nested fragments, so the adapter uses this fragment's child manager.
        PersonalInfosFragmentAdapter adapter = new PersonalInfosFragmentAdapter(this.getChildFragmentManager());
        adapter.addPager(new PersonalInfosFragmentAdapter.PagerInfo("推荐", new SearchTabFragment(), Bundle.EMPTY));

        // True only when the saved voice tab state is 0 and either the application value or the
        // saved isShowVideoDating value equals 1. For example, state 0 with an application value
        // of 0 and a saved value of 1 gives true, while state 1 gives false whatever the other two
        // values are.
        boolean isShowVioce = ScreenInfo.getInstance().getVoiceTabState() == 0 && (1 == YYApplication.getInstance().getShowVideoDating() || 1 == ScreenInfo.getInstance().getInt("isShowVideoDating", 0));
        if(isShowVioce){//展示语音
            adapter.addPager(new PersonalInfosFragmentAdapter.PagerInfo("语音", new RecommendFragment(), Bundle.EMPTY));
        }else{
            // Without the voice page the pager holds two pages, so tab child 1 is hidden and the
            // strip shows no tab for a page that does not exist.
            tabView.getTabLayout().getChildAt(1).setVisibility(View.GONE);
        }

        adapter.addPager(new PersonalInfosFragmentAdapter.PagerInfo("附近", new NearbyBoxFragment(), Bundle.EMPTY));
        // A limit of 3 covers every page, because there are at most three, so no page is torn down
        // while the user swipes.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);

        // When voice is shown, the tab strip and the pager both open on the voice page at index 1
        // instead of the recommended page.
        if(isShowVioce){
            tabView.selectTab(1);
            pager.setCurrentItem(1);
        }

        tabView.setOnTabSelectedListener(new YuanFenTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                pager.setCurrentItem(position, false);
            }
        });

        View banner = view.findViewById(AppResources.IdRes.banner);
        // The banner is hidden when phone matching is off, because its only action is to open the
        // phone-match screen.
        if(! AppUtil.isPhoneMatchEnabled()) banner.setVisibility(View.GONE);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no container fragment was set, the tap does nothing.
                    if (null != targetFragment) {
                        if (null != getActivity() && getActivity() instanceof HomeActivity){//更改主页ActionBar
                            ((HomeActivity)getActivity()).getActionBarFragment().setTabItem(new TabItem(AppResources.DrawableRes.tab_4_selector, "寻缘电话亭"), 1);
                        }
                        YuanFenPhoneFragment fragment = new YuanFenPhoneFragment();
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
