/*
 * Hidden view that tells the user someone is viewing their profile, showing that user's nickname
 * and avatar. bindIcon fills the text, sets a default avatar and makes both the banner area and
 * the avatar open MemberSpaceActivity for that user. It then loads the thumbnail through the app's
 * Volley ImageLoader. The view becomes visible only once a bitmap arrives, and a hide is then
 * scheduled after status seconds. Each scheduleHide clears the previous pending hide, so the
 * latest load restarts the timer.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.AppResources;
import com.app.YYApplication;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.ui.activity.MemberSpaceActivity;
import com.yy.util.text.StringUtil;

public class SpeedDatingIconView extends RelativeLayout implements View.OnClickListener{
	private View contentView;
	private Context context;
	private Handler handler;
	
	private final int displayDuration = 10000; 
	private boolean showView = false;
	
	public SpeedDatingIconView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SpeedDatingIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpeedDatingIconView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setVisibility(GONE);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.speed_icon_view_layout, null,false);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(contentView);
		
		handler = new Handler();
	}
	
	public void showIcon(UserBase user,int status){
		bindIcon(user, status);
	}
	
	private void bindIcon(final UserBase user,final int status){
		if(user != null){
			RelativeLayout bannerLayout = (RelativeLayout) findViewById(AppResources.IdRes.rv_speed_view_banner);
			final ImageView stars = (ImageView) findViewById(AppResources.IdRes.iv_speed_view_stars);
			final ImageView imageView = (ImageView) findViewById(AppResources.IdRes.iv_speed_view_image);
			TextView desText = (TextView) findViewById(AppResources.IdRes.tv_speed_view_des);
			bannerLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MemberSpaceActivity.class);
					// Both click targets pass the same user under the "userBase" key.
					intent.putExtra("userBase", user);
					context.startActivity(intent);
				}
			});
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MemberSpaceActivity.class);
					intent.putExtra("userBase", user);
					context.startActivity(intent);
				}
			});
			desText.setText(user.getNickName()+"正在查看你的资料");
			imageView.setImageResource(AppResources.DrawableRes.user_icon_default);
			// Both bounds come from the same dimension, so the loader is asked for an image within
			// a square.
			int maxWidth = (int)getResources().getDimension(AppResources.DimenRes.payeco_pwkeyboard_hight);
			int maxHeight = (int)getResources().getDimension(AppResources.DimenRes.payeco_pwkeyboard_hight);
			
			Image image = user.getImage();
			if(image!=null){
				String imageUrl = image.getThumbnailUrl();
				if(StringUtil.isEmpty(imageUrl)){
					// With no thumbnail URL, or no image at all, only the default avatar is set
					// and the visibility is not changed.
					return;
				}
				
				YYApplication.getInstance().getImageLoader().loadImage(imageUrl, new ImageLoader.ImageListener() {
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						Bitmap bitmap = response.getBitmap();
						if(bitmap!=null){
							imageView.setImageBitmap(bitmap);
							// The status argument is used as the display time in seconds.
							scheduleHide(status);
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}, maxWidth, maxHeight,true);
			}
			
		}
	}
	
	/**
	 * time is in seconds. For example, 10 posts the hide 10000 ms later.
	 */
	private void scheduleHide(int time){
		if(getVisibility()!=VISIBLE){
			setVisibility(VISIBLE);
		}
		// Cancels any earlier hide, so a new load keeps the view up for the full time.
		handler.removeCallbacksAndMessages(null);
		showView = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideIcon();
			}
		}, time*1000);
	}
	
	private void hideIcon(){
		// Only a visible icon is hidden and flagged, so a repeated hide changes nothing.
		if(getVisibility()!=GONE){
			setVisibility(GONE);
			showView = false;
		}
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
