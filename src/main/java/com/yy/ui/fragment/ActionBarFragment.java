/*
 * Inflates the bar layout and keeps its left button, title and tab row; the tabs are TextViews
 * built at run time. addTab gives each tab its position as its index, setTabItem relabels a tab by
 * that index, and selectTab restyles every tab so only the given one is selected. All setters use
 * views found in onCreateView, so they must be called after the view exists.
 */
package com.yy.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.yy.model.TabItem;
import com.yy.util.DensityUtil;

/**
 * The title bar placed in a screen's layout: a left button, a title, and a row of tabs of which
 * one is selected.
 */
public class ActionBarFragment extends Fragment {

    public interface OnActionClickListener {
        void onClick(View v);
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * Title colour of unselected tabs; selectTab turns the selected tab's title white.
     */
    private static final int UNSELECTED_COLOR = Color.parseColor("#ffd3c9");

    private ImageView leftButton;
    private TextView titleView;
    private LinearLayout tabLayout;
    /**
     * Read when a tab is tapped, so a listener set after the tabs are added still gets the taps.
     */
    private OnTabClickListener onTabClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_bar_fragment_layout, container, false);
        leftButton = (ImageView) view.findViewById(R.id.action_bar_left_button);
        titleView = (TextView) view.findViewById(R.id.action_bar_title);
        tabLayout = (LinearLayout) view.findViewById(R.id.action_bar_tabs);
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleText(int stringRes) {
        titleView.setText(stringRes);
    }

    /** Shows the left button with the drawable; its taps go to the listener. */
    public void setLeftButton(int drawableRes, final OnActionClickListener listener) {
        leftButton.setImageResource(drawableRes);
        // The button stays hidden until a drawable and listener are set here.
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must not be null.
                listener.onClick(v);
            }
        });
    }

    /** Appends a tab; a tap tells the tab listener its index. */
    public void addTab(TabItem item) {
        TextView tab = new TextView(getActivity());
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setTextColor(UNSELECTED_COLOR);
        tab.setCompoundDrawablePadding(DensityUtil.dip2px(4));
        tab.setPadding(DensityUtil.dip2px(12), 0, DensityUtil.dip2px(12), 0);
        // The index is the child count before this tab is added, so tabs are numbered 0, 1, 2 in
        // the order they are added.
        final int index = tabLayout.getChildCount();
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(index);
                }
            }
        });
        // Each tab is as wide as its text and as tall as the row.
        tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The tab row becomes visible once any tab exists.
        tabLayout.setVisibility(View.VISIBLE);
        // The tab must already be in the row, because setTabItem finds it by index.
        setTabItem(item, index);
    }

    /** Relabels the tab at the index with the item's icon and title. */
    public void setTabItem(TabItem item, int index) {
        // An index outside the row gives a null child, and the next line then throws.
        TextView tab = (TextView) tabLayout.getChildAt(index);
        tab.setText(item.getTitle());
        tab.setCompoundDrawablesWithIntrinsicBounds(item.getDrawableRes(), 0, 0, 0);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /** Marks the tab at the index as selected (its selector icon and a white title). */
    public void selectTab(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            // setSelected drives the icon's selector; an index with no tab leaves every tab
            // unselected.
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.WHITE : UNSELECTED_COLOR);
        }
    }
}
