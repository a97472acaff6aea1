/*
 * Rotates a banner through the adverts of an AdResponse, showing one at a time in a single
 * placeholder view. startSlide posts slideTask to a Handler. Each run advances the index, shows
 * the view, rebinds the click handler and binds the advert. When there is more than one advert,
 * the run reposts itself after the response's interval in seconds. A running flag stops startSlide
 * from starting a second chain and lets stopSlide drop pending posts. Adverts marked for auto-open
 * are handed to the advert tool and removed from the response's list after they are shown.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppResources;
import com.app.model.Advert;
import com.app.ui.activity.HomeActivity;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DensityUtil;

import java.util.List;

public class YuanFenBannerAdLayout extends RelativeLayout{
	private TextView adLabel;
	private View placeholder;
	/**
	 * Null until setAdResponse is called; while it is null or has no adverts, slideTask clears
	 * running and does nothing.
	 */
	private AdResponse adResponse = null;
	/**
	 * Tied to the looper of the thread that builds the view, so slideTask runs on that thread.
	 */
	private Handler handler;
	/**
	 * Starts at -1 so the first run moves to index 0.
	 */
	private int currentIndex = -1;
	/**
	 * True from startSlide until the loop ends or stopSlide runs; startSlide does nothing while it
	 * is true.
	 */
	private boolean running = false;
	
	public YuanFenBannerAdLayout(Context context) {
		super(context);
		handler = new Handler();
		initViews();
	}
	
	public YuanFenBannerAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
		initViews();
	}
	private void initViews() {
		// Hidden until slideTask shows its first advert.
		setVisibility(GONE);
		createPlaceholder();
		createLabel();
	}

	private void createPlaceholder() {
		placeholder = new View(getContext());
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(AppResources.DimenRes.img_menu_height));
		placeholder.setLayoutParams(layoutParams);
		addView(placeholder);
	}
	
	private void createLabel() {
		adLabel = new TextView(getContext());
		adLabel.setText("广告");
		adLabel.setTextColor(Color.WHITE);
		adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		adLabel.setBackgroundColor(getResources().getColor(AppResources.ColorRes.color_b9b9b9));
		adLabel.setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(2f);
		adLabel.setPadding(padding, padding, padding, padding);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		adLabel.setLayoutParams(layoutParams);
		addView(adLabel);
	}
	
	private Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			if(adResponse == null || adResponse.getAdverts() == null || adResponse.getAdverts().isEmpty()){
				running = false;
				return;
			}else{
				// A single advert is shown once and not reposted, so running turns false and a
				// later startSlide can post again.
				running = adResponse.getAdverts().size() > 1;
			}
			
			try {
				List<Advert> adverts = adResponse.getAdverts();
				int count = adverts.size();
				// Example with 3 adverts: the index goes -1, 0, 1, 2 and then wraps to 0.
				if(currentIndex < count -1){
					currentIndex ++;
				}else{
					currentIndex = 0;
				}
				
				if(currentIndex < count){
					setVisibility(VISIBLE);
					final Advert advert = adverts.get(currentIndex);
					// Reset on every step so a click acts on the advert on screen now.
					setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UmsAgent.onEvent(v.getContext(), "advertisementIconClick");
							Advert.Tool.execAdvert(advert, v, (HomeActivity) v.getContext());
						}
					});
					// Example: with [A, B, C] and B at index 1 set to auto-open, B is removed and
					// the index drops to 0, so the next run moves to 1 and shows C. count was read
					// before the removal, so the repost check below uses the earlier size.
					if(advert.getAutoOpen() == 1){
						Advert.Tool.bindAdView(adverts, null, (int)getResources().getDimension(AppResources.DimenRes.yf_advertise_img_height), (HomeActivity) getContext());
						adverts.remove(currentIndex--);
					}else{
						Advert.Tool.bindAdView(advert, placeholder, (int)getResources().getDimension(AppResources.DimenRes.yf_advertise_img_height));
					}
					// The interval is in seconds; the default of 20 gives a 20000 ms delay.
					if(count > 1)
						handler.postDelayed(slideTask, adResponse.getInterval() * 1000);
				}
			} catch (Exception e) {
				// An exception ends this run without a repost, and running keeps the value set
				// above.
				e.printStackTrace();
			}
		}
	};

	public void getAdvert() {
	}
	
	public void setAdResponse(AdResponse response){
		adResponse = response;
	}
	
	/**
	 * 停止轮询
	 */
	public void stopSlide(){
		// Only a running or started loop is stopped. Pending posts of slideTask are dropped.
		if(slideTask != null && handler != null && running){
			running = false;
			handler.removeCallbacks(slideTask);
		}
	}
	
	/**
	 * 开始/重新开始轮询
	 */
	public void startSlide(){
		// running is set before posting, so repeated calls do not post the task more than once.
		if(handler != null && slideTask != null && !running){
			running = true;
			handler.post(slideTask);
		}
	}
	
	public static class AdResponse{
		private List<Advert> adverts;
		private long interval;
		public List<Advert> getAdverts() {
			return adverts;
		}
		public void setAdverts(List<Advert> adverts) {
			this.adverts = adverts;
		}
		public long getInterval() {
			// A zero interval is replaced by 20 and stored, so a response that never had its
			// interval set moves on every 20 seconds.
			if(interval == 0l)
				interval = 20l;
			return interval;
		}
		public void setInterval(long interval) {
			this.interval = interval;
		}
	}
}
