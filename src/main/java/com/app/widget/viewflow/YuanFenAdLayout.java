/*
 * Shows advert cards inside list rows at fixed positions, using one advert list and one position
 * list that are static and shared by every instance and call. setAdverts replaces the adverts and
 * empties the positions. The next showAd call then rebuilds the positions, one for each advert.
 * For each row, showAd either rebinds the card already in the row, adds a new card, or removes a
 * card left from an earlier bind when the row has no advert. bindAdvert loads the advert image,
 * requests the advert's on-load URL and sets a click handler that logs two events and runs the
 * advert.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.model.Advert;
import com.app.ui.activity.HomeActivity;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.a.b_2;
import com.yy.util.DensityUtil;
import com.yy.util.text.StringUtil;
import com.yy.util.image.ImageLoadOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class YuanFenAdLayout extends RelativeLayout{
	private ImageView adImage;
	/**
	 * Fixed id given to every card; showAd searches the row it is passed for this id to reuse or
	 * remove a card.
	 */
	private static final int IMAGEVIEW_ID = 0x82B0;
	/**
	 * Shared by all instances and all showAd calls; index k of this list is shown at
	 * positions.get(k).
	 */
	private static List<Advert> adverts = new ArrayList<Advert>();
	/**
	 * Kept in the same order as adverts and empty until computePositions runs for a non-empty
	 * advert list.
	 */
	private static List<Integer> positions = new ArrayList<Integer>();
	public YuanFenAdLayout(Context context) {
		super(context);
		initLayout();
	}
	
	public YuanFenAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	private void initLayout() {
		// Full-width card 180dp high with an 8dp top margin; these are LinearLayout params, so
		// they match a LinearLayout row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(180f));
		layoutParams.topMargin = DensityUtil.dip2px(8f);
		// Children never take focus, so focus and clicks go to the card itself, whose listener is
		// set in bindAdvert.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setLayoutParams(layoutParams);
		// showAd finds a card already added to a reused row by this id and rebinds it instead of
		// adding a second one.
		setId(IMAGEVIEW_ID);
		// The image is added before the label, so the label draws over it in the top-right corner.
		createImageView();
		createLabel();
	}
	
	/**
	 * 在指定位置显示广告
	 */
	public static void showAd(Context context, ViewGroup viewGroup, int position){
		if(viewGroup != null){
			// Positions are rebuilt only when empty, that is after setAdverts or clearAdverts.
			// With no adverts they stay empty and every row goes to the removal branch.
			if(positions.isEmpty()){
				computePositions();
			}
			
			// Example with 3 adverts: positions are [2, 8, 14], so row 8 gives index 1 and shows
			// the second advert, and row 5 gives -1 and falls to the removal branch.
			int index = positions.indexOf(position);
			if(adverts != null && adverts.size() > 0 && positions.contains(position) && index >= 0 && index < adverts.size()){
				YuanFenAdLayout adLayout;
				View view = viewGroup.findViewById(IMAGEVIEW_ID);
				if(view != null && view instanceof YuanFenAdLayout){
					adLayout = (YuanFenAdLayout) view;
				}else{
					adLayout = new YuanFenAdLayout(context);
					viewGroup.addView(adLayout);
				}
				
				adLayout.bindAdvert(adverts.get(index));
			}else{
				// Rows without an advert lose any card left from an earlier bind, so a recycled
				// row does not keep showing an old advert.
				View view = viewGroup.findViewById(IMAGEVIEW_ID);
				if(view != null){
					viewGroup.removeView(view);
				}
			}
		}
	}
	
	public void bindAdvert(final Advert advert){
		if(advert != null){
			String imgUrl = advert.getImgUrl();
			if(!StringUtil.isEmpty(imgUrl)){
				// Loads at the image view's current measured size into the view that already shows
				// the default background.
				YYApplication.getInstance().getImageLoader().loadImage(imgUrl, ImageLoadOptions.of(adImage), adImage.getMeasuredWidth(), adImage.getMeasuredHeight(), false, 0f);
			}
			
			String onLoadUrl = advert.getOnLoadUrl();
			// This request is sent every time the advert is bound, including each rebind of a
			// reused row.
			if(!StringUtil.isEmpty(onLoadUrl))
				RequestManager.getInstance().requestUrl(onLoadUrl);
			
			// Replaces any earlier listener, so a reused card acts on the advert bound last.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> values = new HashMap<String, String>();
					// Stays empty if serialising the map throws, and the click event is then
					// logged with an empty string.
					String jsonString = "";
					values.put("adUrl", advert.getUrl());
					try {
						jsonString = b_2.a(values);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					UmsAgent.onEvent(v.getContext(), "ubt_client_ad_click", jsonString);
					UmsAgent.onEvent(v.getContext(), "yuanfenAdvertisementIconClick");
					// The cast requires the card's context to be a HomeActivity; any other context
					// throws ClassCastException on click.
					Advert.Tool.execAdvert(advert, v, (HomeActivity) v.getContext());
				}
			});
		}		
	}
	
	/**
	 * Drops the adverts and their row positions; the list last passed to setAdverts is left as it is.
	 */
	public static void clearAdverts(){
		adverts = new ArrayList<Advert>();
		positions.clear();
	}
	
	public static void setAdverts(List<Advert> adds){
		// Clearing first also empties positions, so the next showAd recomputes them for the new
		// list.
		clearAdverts();
		if(adds != null){
			// The caller's list is kept as is, not copied; a null argument leaves the empty list,
			// so showAd removes cards from every row.
			adverts = adds;
		}
	}
	
	// 广告从第2项开始，每隔6项插入一条
	private static void computePositions() {
		if(adverts != null && adverts.size() > 0){
			int count = adverts.size();
			for(int i = 0; i < count; i++){
				// Example: 3 adverts give positions 2, 8 and 14.
				int position = 2 + 6*i;
				positions.add(position);
			}
		}
	}

	private void createImageView() {
		adImage = new ImageView(getContext());
		// FIT_XY stretches the image to fill the whole card, ignoring its aspect ratio.
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		adImage.setImageResource(AppResources.DrawableRes.yf_new_ui_image_def_bg);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adImage.setLayoutParams(layoutParams);
		addView(adImage);
	}
	
	private void createLabel() {
		TextView textView = new TextView(getContext());
		textView.setText("广告");
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		textView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.color_b9b9b9));
		textView.setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(2f);
		textView.setPadding(padding, padding, padding, padding);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The text label sits in the card's top-right corner.
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		textView.setLayoutParams(layoutParams);
		addView(textView);
	}
}
