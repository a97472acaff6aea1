/*
 * Hidden banner that shows a countdown and a counter that rises over time, both driven by a
 * SpeedDatingConfig. showBanner finds the two text views, resets the counter to "1" and starts the
 * countdown. A shared Handler re-renders the time every second until it reaches zero and then
 * hides the banner. A second chain of posts on the same handler adds the configured step to the
 * counter every jumpTime seconds. showView mirrors the banner's visibility after each show or
 * hide.
 */
package com.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppResources;
import com.app.model.SpeedDatingConfig;

public class SpeedDatingBannerView extends RelativeLayout implements View.OnClickListener{
	private View contentView;
	private Context context;
	private Handler handler;
	/**
	 * Remaining seconds. Set from the config on each show and decremented by the per-second tick.
	 */
	private int countDownTime = 120;
	private TextView timeText;
	private TextView countText;
	
	private boolean showView = false;

	public SpeedDatingBannerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		
	}

	public SpeedDatingBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}

	public SpeedDatingBannerView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setVisibility(GONE);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.speed_banner_view_layout, null,false);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(contentView);
		
		handler = new Handler();
	}
	
	public void showBanner(SpeedDatingConfig config,int status){
		bindBanner(config,status);
	}
	
	private void bindBanner(final SpeedDatingConfig config,int status){
		if(config != null){
			timeText = (TextView) findViewById(AppResources.IdRes.tv_speed_banner_time);
			countText = (TextView) findViewById(AppResources.IdRes.tv_speed_banner_count);
			// Each show restarts the counter at 1, which the count chain then parses and
			// increments.
			countText.setText("1");
			
			startCountDown(config,status);
		}
	}
	
	/**
	 * Remaining time is shown as mm:ss. From 60 seconds on, minutes and seconds are split, so 125
	 * becomes "02:05". Otherwise only the seconds are padded, so 7 becomes "00:07".
	 */
	private void startCountDown(final SpeedDatingConfig config,int status){
		countDownTime = config.getCountDownTime();
		if(countDownTime >= 60){
			int minute = countDownTime/60;
			int second = countDownTime % 60;
			StringBuilder minuteStrBuilder = new StringBuilder();
			if(minute>=10){
				minuteStrBuilder.append(minute);
			}else {
				minuteStrBuilder.append("0"+minute);
			}
			minuteStrBuilder.append(":");
			if(second>=10){
				minuteStrBuilder.append(second);
			}else {
				minuteStrBuilder.append("0"+second);
			}
			timeText.setText(minuteStrBuilder.toString());
		}else {
			if(countDownTime<10){
				timeText.setText("00:0"+countDownTime);
			}else {
				timeText.setText("00:"+countDownTime);
			}
		}
		// A hidden banner is shown unless status is 1000. Calling this on a banner that is already
		// visible hides it, and status 1000 always hides it.
		if(getVisibility()!=VISIBLE&&status!=1000){
			setVisibility(VISIBLE);
		}else {
			setVisibility(GONE);
		}
		showView = getVisibility() == VISIBLE;
		// hideBanner drops the handler, so a later show needs a new one.
		if(handler == null)	
			handler = new Handler();
		// Clears ticks and count steps left from an earlier show, so only one countdown and one
		// counter chain run at a time.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The decrement comes before drawing. A config time of 3 shows "00:03", then
				// "00:02" and "00:01", and the banner hides on the next tick without ever showing
				// "00:00".
				countDownTime--;
				if(countDownTime >0){
					if(countDownTime >= 60){
						int minute = countDownTime/60;
						int second = countDownTime % 60;
						StringBuilder minuteStrBuilder = new StringBuilder();
						if(minute>=10){
							minuteStrBuilder.append(minute);
						}else {
							minuteStrBuilder.append("0"+minute);
						}
						minuteStrBuilder.append(":");
						if(second>=10){
							minuteStrBuilder.append(second);
						}else {
							minuteStrBuilder.append("0"+second);
						}
						timeText.setText(minuteStrBuilder.toString());
					}else {
						if(countDownTime<10){
							timeText.setText("00:0"+countDownTime);
						}else {
							timeText.setText("00:"+countDownTime);
						}
					}
					handler.postDelayed(this, 1000);
				}else {
					hideBanner();
				}	
			}
		}, 1000);
		
		scheduleCountIncrease(config);
	}
	
	private void scheduleCountIncrease(final SpeedDatingConfig config){
		if(handler!=null){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int step = config.getStep();
					// The current value is read back from the label. With step 2 and upLimit 5 the
					// label goes 1, 3, 5, then stops because 7 exceeds the limit.
					int curCount = Integer.parseInt(countText.getText().toString());
					if(curCount+step > config.getUpLimit()){
						return;
					}
					countText.setText(""+(curCount+step));	
					// Reposts itself through the handler check above, so after hideBanner has
					// cleared the handler the chain ends at its next run.
					scheduleCountIncrease(config);
				}
			}, config.getJumpTime()*1000);
			
		}
	}
	
	private void hideBanner(){
		if(getVisibility()!=GONE){
			setVisibility(GONE);
			showView = false;
		}
		// Dropping the handler stops the counter chain and makes the next show create a fresh one.
		handler = null;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}
	}
	public boolean isShowView() {
		return showView;
	}

	public void setShowView(boolean showView) {
		// Sets only the flag and leaves the visibility unchanged.
		this.showView = showView;
	}
}
