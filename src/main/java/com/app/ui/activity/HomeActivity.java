/*
 * Hosts the two main tabs in one container. The action bar fragment from the layout gets two tabs,
 * and each click calls showTab. showTab adds the chosen tab's fragment the first time, or shows it
 * later, and hides every other fragment, so a hidden tab keeps its state. currentTab is saved with
 * the instance state. After recreation the fragment manager has already restored the fragments, so
 * they are found again by tag instead of being added twice.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.R;
import com.app.ui.YYBaseActivity;
import com.app.ui.fragment.CardFragment;
import com.app.ui.fragment.YuanFenMainFragment;
import com.yy.model.TabItem;
import com.yy.ui.fragment.ActionBarFragment;

/**
 * The start screen: the action bar's tabs switch between the swipe cards and the yuanfen square,
 * each kept in the container and shown or hidden.
 */
public class HomeActivity extends YYBaseActivity {

    /**
     * Fragments are tagged "homeTab0" and "homeTab1", which is how onCreate finds them after a
     * recreation.
     */
    private static final String TAB_TAG = "homeTab";
    private static final String STATE_TAB = "currentTab";
    private static final int TAB_COUNT = 2;

    private ActionBarFragment actionBarFragment;
    /**
     * The array index is the tab index; a null entry means that tab has not been opened yet.
     */
    private final Fragment[] tabFragments = new Fragment[TAB_COUNT];
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place when setContentView runs.
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        // The action bar fragment is declared in home_layout, so it exists once setContentView
        // returns.
        actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.addTab(new TabItem(R.drawable.tab_4_selector, "卡片"));
        actionBarFragment.addTab(new TabItem(R.drawable.tab_1_selector, "缘分"));
        actionBarFragment.setOnTabClickListener(new ActionBarFragment.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                showTab(index);
            }
        });
        // After a recreation the manager has restored the tab fragments itself.
        for (int i = 0; i < TAB_COUNT; i++) {
            // Returns null for a tab that was never opened before the recreation.
            tabFragments[i] = getSupportFragmentManager().findFragmentByTag(TAB_TAG + i);
        }
        // from=showMsgTab asks for the message tab; this app has none, so every start opens tab 0.
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_TAB));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved; the fragments themselves are restored by the fragment manager.
        outState.putInt(STATE_TAB, currentTab);
    }

    public ActionBarFragment getActionBarFragment() {
        return actionBarFragment;
    }

    private void showTab(int index) {
        currentTab = index;
        // Keeps the action bar's highlighted tab in line with the content when the switch comes
        // from code rather than a click.
        actionBarFragment.selectTab(index);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Example: showTab(1) when only tab 0 exists hides tab 0 and adds a new
        // YuanFenMainFragment tagged "homeTab1".
        for (int i = 0; i < TAB_COUNT; i++) {
            if (i == index) {
                if (tabFragments[i] == null) {
                    tabFragments[i] = createTabFragment(i);
                    transaction.add(R.id.home_container, tabFragments[i], TAB_TAG + i);
                } else {
                    transaction.show(tabFragments[i]);
                }
            } else if (tabFragments[i] != null) {
                // Hidden rather than removed, so the tab's views and loaded data survive the
                // switch.
                transaction.hide(tabFragments[i]);
            }
        }
        // commit() applies the changes on a later pass of the main thread, not immediately.
        transaction.commit();
    }

    private Fragment createTabFragment(int index) {
        // Index 0 is the card tab; any other index gives the yuanfen fragment.
        return index == 0 ? new CardFragment() : new YuanFenMainFragment();
    }
}
