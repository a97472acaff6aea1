/*
 * Builds a header with three text tabs and a round "condition" button on the right. Tapping a tab
 * calls selectTab and then the listener. selectTab hides every indicator and dims every label,
 * then highlights the chosen tab. It shows the condition button only for tab 0. Construction
 * selects tab 0 before any listener can be set, so no callback fires for the first selection. The
 * condition button opens SearchMatcherActivity with the current user's matcher info.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.YYApplication;
import com.app.model.User;
import com.app.ui.activity.SearchMatcherActivity;
import com.app.util.DrawableFactory;
import com.yy.util.DensityUtil;

public class YuanFenTabView extends RelativeLayout{
	/**
	 * A title's index here is the index selectTab and the listener receive.
	 */
	private static final String[] tabTitles = new String[]{"推荐", "语音", "附近"};
	private LinearLayout tabLayout;
	private TextView conditionButton;
	/**
	 * Starts at -1 so the selectTab(0) call in createTabs counts as a change and applies the
	 * styling.
	 */
	private int selectedIndex = -1;
	private OnTabSelectedListener tabListener;
	/**
	 * createTabs reads tabTitles[i] for every i below this count, so it must not exceed the number
	 * of titles.
	 */
	private static int tabCount = 3;
	
	public YuanFenTabView(Context context) {
		super(context);
		init();
	}
	
	public YuanFenTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		createTabs();
	}
	
	public LinearLayout getTabLayout(){
		return tabLayout;
	}
	
	private void createTabs(){
		tabLayout = new LinearLayout(getContext());
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setPadding(0, DensityUtil.dip2px(10f), 0, DensityUtil.dip2px(6f));
		for(int i = 0; i < tabCount; i++){
			TabItemView tabItemView = new TabItemView(getContext());
			tabItemView.getLabel().setText(tabTitles[i]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The first tab has 15dp on its left; every tab has 7.5dp on each side, so adjacent
			// tabs are 15dp apart.
			if(i == 0){
				params.leftMargin = DensityUtil.dip2px(15f);
				params.rightMargin = DensityUtil.dip2px(7.5f);
			}else{
				params.leftMargin = DensityUtil.dip2px(7.5f);
				params.rightMargin = DensityUtil.dip2px(7.5f);
			}
			tabItemView.setLayoutParams(params);
			tabLayout.addView(tabItemView);
			final int index = i;
			tabItemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection is updated before the listener runs. The listener is called on
					// every tap, even when selectTab does nothing because the tab is already
					// selected.
					selectTab(index);
					if(tabListener != null)
					tabListener.onTabSelected(index);
				}
			});
		}
		addView(tabLayout);
		
		// The button must exist before selectTab(0), which sets its visibility.
		createConditionButton();
		selectTab(0);
	}
	
	private void createConditionButton(){
		conditionButton = new TextView(getContext());
		conditionButton.setPadding(DensityUtil.dip2px(8f), DensityUtil.dip2px(1.5f), DensityUtil.dip2px(8f), DensityUtil.dip2px(1.5f));
		conditionButton.setBackgroundDrawable(DrawableFactory.createRoundRect(0, Color.WHITE, DensityUtil.dip2px(20f)));
		conditionButton.setText("征友\n条件");
		conditionButton.setTextColor(Color.WHITE);
		conditionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// Hidden until selectTab shows it for tab 0.
		conditionButton.setVisibility(View.GONE);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DensityUtil.dip2px(14f);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.addRule(CENTER_VERTICAL);
		conditionButton.setLayoutParams(layoutParams);
		conditionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				User me = YYApplication.getInstance().getCurrentUser();
				// With no logged-in user, a tap does nothing; otherwise the matcher info goes into
				// the "name" extra.
				if(me != null){
					Intent intent = new Intent(getContext(), SearchMatcherActivity.class);
					intent.putExtra("name", me.getMatcherInfo());
					getContext().startActivity(intent);
				}
			}
		});
		addView(conditionButton);
	}
	
	public interface OnTabSelectedListener{
		public void onTabSelected(int index);
	}
	
	public void setOnTabSelectedListener(OnTabSelectedListener listener){
		this.tabListener = listener;
	}
	
	public void selectTab(int index){
		// Selecting the tab that is already selected returns at once.
		if(selectedIndex != index){
			if(index == 0){
				conditionButton.setVisibility(View.VISIBLE);
			}else{
				conditionButton.setVisibility(View.GONE);
			}
			selectedIndex = index;
			int count = tabLayout.getChildCount();
			for(int i = 0; i < count; i++){
				TabItemView itemView = (TabItemView) tabLayout.getChildAt(i);
				itemView.getIndicator().setVisibility(View.INVISIBLE);
				// Unselected labels are drawn at 60 percent opacity with no indicator.
				ViewCompat.setAlpha(itemView.getLabel(), 0.6f);
			}
			// An index past the last tab leaves every tab dimmed, but selectedIndex and the button
			// visibility are still updated.
			if(index < count){
				TabItemView itemView = (TabItemView) tabLayout.getChildAt(index);
				itemView.getIndicator().setVisibility(View.VISIBLE);
				ViewCompat.setAlpha(itemView.getLabel(), 1f);
			}
		}
	}
	
	private class TabItemView extends RelativeLayout{
		private TextView label;
		private ImageView indicator;
		
		public TabItemView(Context context) {
			super(context);
			initViews();
		}
		
		public TextView getLabel() {
			return label;
		}

		public ImageView getIndicator() {
			return indicator;
		}

		@SuppressWarnings("deprecation")
		private void initViews(){
			label = new TextView(getContext());
			label.setTextColor(Color.WHITE);
			label.setGravity(Gravity.CENTER);
			// The indicator's BELOW rule refers to this id; each tab item is its own
			// RelativeLayout, so the rule uses the label in the same item.
			label.setId(0xc06a6);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(CENTER_HORIZONTAL);
			label.setLayoutParams(layoutParams);
			addView(label);
			indicator = new ImageView(getContext());
			int color = Color.parseColor("#AA78D7");
			indicator.setBackgroundDrawable(DrawableFactory.createRoundRect(color, color, DensityUtil.dip2px(3f)));
			LayoutParams lp = new LayoutParams(DensityUtil.dip2px(48f), DensityUtil.dip2px(3f));
			lp.addRule(CENTER_HORIZONTAL);
			lp.addRule(BELOW, 0xc06a6);
			lp.topMargin = DensityUtil.dip2px(3f);
			indicator.setLayoutParams(lp);
			// Hidden until selectTab shows the indicator of the chosen tab.
			indicator.setVisibility(View.INVISIBLE);
			addView(indicator);
		}
	}
}
