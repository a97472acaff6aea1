/*
 * Scatters up to ten nearby users as pulsing round avatars over a full-screen RelativeLayout,
 * around a centered map icon. The container stays hidden until showUsers gets a non-empty list.
 * Each such call clears the container, rebuilds ten randomized slot positions through layoutSlots,
 * and places one PulseAvatarView per user in slot order, with sizes taken from a shuffled list.
 * Users past the tenth are not shown, and tapping an avatar opens a NearbyUserDialog for that
 * user. The container carries FrameLayout layout params, so getView is meant to be added to a
 * FrameLayout parent.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.app.R;
import com.app.YYApplication;
import com.app.model.NearbyUser;
import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.RecommendAdapter.AnimHelper;
import com.app.widget.dialog.NearbyUserDialog;
import com.yy.util.DensityUtil;
import com.yy.util.image.ImageLoadOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NearbyScatterLayout {

	private RelativeLayout container;
	/**
	 * 48 dp in pixels; the constructor subtracts four of these from the screen height to get the
	 * area the slots are spread over.
	 */
	public static int itemSize = DensityUtil.dip2px(48);
	private YYBaseActivity activity;
	
	/**
	 * Slot footprints in pixels that layoutSlots uses to keep random offsets inside each region;
	 * the big pair and the small pair are each square.
	 */
	private static int bigSlotWidth = DensityUtil.dip2px(68); 
	private static int smallSlotWidth = DensityUtil.dip2px(46);
	private static int bigSlotHeight = DensityUtil.dip2px(68); 
	private static int smallSlotHeight = DensityUtil.dip2px(46);
	private int screenWidth;
	/**
	 * Screen height minus four itemSize units; e.g. a 1920 px screen at density 3 leaves 1920 - 4
	 * * 144 = 1344 px, which layoutSlots splits into five bands.
	 */
	private int availableHeight;
	
	/**
	 * Recomputed on every layoutSlots call and only read there to fill the slots list.
	 */
	private Slot firstSlot;
	private Slot secondSlot;
	private Slot thirdSlot;
	private Slot fourthSlot;
	private Slot fifthSlot;
	private Slot sixthSlot;
	private Slot seventhSlot;
	private Slot eighthSlot;
	private Slot ninthSlot;
	private Slot tenthSlot;
	
	/**
	 * Ten positions in fill order; the user at index i goes to slots.get(i).
	 */
	private List<Slot> slots = new ArrayList<Slot>();
	/**
	 * Nine dp sizes 38, 40, ... 54 in shuffled order; the tenth user has no entry here and falls
	 * back to a fixed 50 dp box.
	 */
	private List<Integer> avatarSizes = new ArrayList<Integer>();
	
	public NearbyScatterLayout(YYBaseActivity activity) {
		this.activity = activity;
		container = new RelativeLayout(activity);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		
		availableHeight = dm.heightPixels - itemSize * 4 ;
		container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Stays GONE until the first showUsers call that has users; later calls with no users
		// return early and leave the previous avatars in place.
		container.setVisibility(View.GONE);
	}
	
	public View getView(){
		return container;
	}
	
	private void addCenterIcon(){
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.map_icon_blue);
		RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parmas.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(parmas);
		container.addView(imageView);
	}
	
	
	public void showUsers(final ArrayList<NearbyUser>  users){
		// Returns before touching the container, so the avatars already shown remain when the list
		// is null or empty.
		if (users == null || users.isEmpty()) {
			return;
		}
		container.setVisibility(View.VISIBLE);
		// Clearing also removes the previous center icon, which is why addCenterIcon runs again on
		// every call.
		container.removeAllViews();
		
		addCenterIcon();
		
		// Positions are re-randomized on each call, so the same users land in slightly different
		// spots every time.
		layoutSlots();
		
		avatarSizes.clear();
		for (int i = 0; i < 9; i++) {
			avatarSizes.add(38+i*2);
		}
		
		Collections.shuffle(avatarSizes);
		
		for (int i = 0; i < users.size(); i++) {
			// Only the first ten users get a view; any further users are skipped.
			if (i < slots.size()) {
				PulseAvatarView pulseAvatarView = new PulseAvatarView(activity);
				Slot slot = slots.get(i);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = slot.left;
				params.topMargin = slot.top;
				if (i < avatarSizes.size()) {
					Integer avatarSize = avatarSizes.get(i);
					pulseAvatarView.setAvatarSize(avatarSize);
					// The box is the avatar plus 4 dp, scaled by 1.25 and padded by 3 dp, so it is
					// larger than the size + 4 dp pulse size; e.g. 38 dp at density 2 gives 84 *
					// 1.25 + 6 = 111 px.
					params.width = params.height = (int) (DensityUtil.dip2px(avatarSize+4)*1.25+DensityUtil.dip2px(3));
				} else {
					// Tenth user: same formula with a fixed 50 dp, while the avatar inside keeps
					// the 46 dp size set in the constructor.
					params.width = params.height = (int) (DensityUtil.dip2px(50)*1.25+DensityUtil.dip2px(3));
				}
				
				pulseAvatarView.setLayoutParams(params);
				UserBase userBase = users.get(i).getUserBase();
				// Without a usable thumbnail URL the default drawable set in the constructor
				// stays.
				if (userBase != null) {
					if (userBase.getImage() != null) {
						if (!TextUtils.isEmpty(userBase.getImage().getThumbnailUrl())) {
							pulseAvatarView.loadAvatar(userBase.getImage().getThumbnailUrl());
						}
					}
				}
				// Final copy of the loop index, so each listener opens its own user.
				final int index = i;
				pulseAvatarView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new NearbyUserDialog(activity).showUser(users.get(index));
					}
				});
				container.addView(pulseAvatarView);
			}
		}
	}
	
	
	
	/**
	 * A CircleImageView centered in a RelativeLayout, with an AnimHelper attached and started as
	 * soon as the view is constructed.
	 */
	private class PulseAvatarView extends RelativeLayout{
		
		private CircleImageView avatar;
		private AnimHelper animHelper;
		
		/**
		 * Relies on avatar and animHelper, which the constructor builds. Resizes the avatar to
		 * size dp and passes size + 4 dp to the animation for both its inside and outside views.
		 */
		public void setAvatarSize(int size){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(size), DensityUtil.dip2px(size));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			avatar.setLayoutParams(params);
			
			animHelper.setInsideViewSize(DensityUtil.dip2px(size+4));
			animHelper.setOutsideViewSize(DensityUtil.dip2px(size+4));
		}
		
		
		
		public PulseAvatarView(Context context) {
			super(context);
			
			avatar = new CircleImageView(context);
			avatar.setImageResource(R.drawable.woman_user_icon_default);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(46), DensityUtil.dip2px(46));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			avatar.setLayoutParams(params);
			addView(avatar);
			
			// Start and end states share a 50 dp size and swap the same two colors, so the
			// animation moves between the two.
			AnimHelper.ViewInfo start = new AnimHelper.ViewInfo(DensityUtil.dip2px(50), DensityUtil.dip2px(50), Color.parseColor("#ae6fd2"), Color.parseColor("#7c76da"));
			AnimHelper.ViewInfo end = new AnimHelper.ViewInfo(DensityUtil.dip2px(50), DensityUtil.dip2px(50), Color.parseColor("#7c76da"), Color.parseColor("#ae6fd2"));
			
			animHelper = new AnimHelper();
			animHelper.init(context, start, end, true);
			animHelper.attach(this);
			animHelper.start();
		}
		
		/**
		 * Loads through the app image loader; the listener replaces the avatar only when a
		 * non-null bitmap arrives, so a failed load leaves the default drawable.
		 */
		public void loadAvatar(String url){
			if (!TextUtils.isEmpty(url)) {
				YYApplication.getInstance().getImageLoader().loadImage(url, ImageLoadOptions.withListener(avatar, null, null, false, new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap response) {
						applyBitmap(response);
					}

					public void applyBitmap(Bitmap bitmap) {
						if (bitmap != null) {

							avatar.setImageBitmap(bitmap);
						}
					}
				}), avatar.getMeasuredWidth(), avatar.getMeasuredHeight(), false, 1.0f);
			}
		}
		
		
	}
	
	
	// non-positive bounds are mirrored so nextInt always gets a positive bound
	private int randomInt(int i){
		Random random = new Random();
		// e.g. randomInt(0) calls nextInt(1) and so always returns 0, and randomInt(-5) calls
		// nextInt(6), giving 0 to 5.
		return random.nextInt(i > 0 ? i :  -i+1);
	}
	
	/**
	 * Splits availableHeight into five bands and the width into two halves, then places two
	 * jittered slots per band. The fill order is band 2 (first, second), band 3 (third, fourth),
	 * band 4 and its upper edge (fifth, sixth), band 0 (seventh, eighth), then band 1 (ninth,
	 * tenth), so the first users land mid-screen.
	 */
	private void layoutSlots(){
		slots.clear();
		
		int perRegionHeight = availableHeight / 5;
		int perRegionWidth = screenWidth / 2;
		
		// 第一个区域，放置两个slot
		
		// 第一个slot
		int offsetY = (perRegionHeight - bigSlotHeight) / 2;
		// With 1080 px width, perRegionHeight 268 and 204 px big slots (density 3): offsetY = 32,
		// offsetX = 168 and offsetX1 = 33. firstSlot then gets a left from 0 to 167 and a top from
		// 536 to 551.
		int offsetX = (perRegionWidth - bigSlotWidth) / 2;
		int offsetX1 = (perRegionWidth / 2 - bigSlotWidth) / 2;
		firstSlot = new Slot(0+randomInt(offsetX), perRegionHeight * 2 + randomInt(offsetY/2));
		secondSlot = new Slot(screenWidth /2+smallSlotWidth/2 + randomInt(DensityUtil.dip2px(10)), perRegionHeight * 2 + randomInt(offsetY));
		
		thirdSlot = new Slot(perRegionWidth / 2 + offsetX1 + randomInt(offsetX1 ), perRegionHeight * 3  - (perRegionHeight -smallSlotHeight )/2 + randomInt((perRegionHeight - smallSlotHeight)/2));
		fourthSlot = new Slot(perRegionWidth / 2 + perRegionWidth + randomInt(perRegionWidth / 2 - bigSlotWidth), perRegionHeight * 3 + offsetY /6 + randomInt(offsetY*5/6));
		fifthSlot = new Slot(screenWidth / 4 - bigSlotWidth/2 - randomInt(bigSlotWidth/2), perRegionHeight * 4 + randomInt(offsetY/2));
		sixthSlot = new Slot(screenWidth / 2 - randomInt(bigSlotWidth/2), perRegionHeight * 4 - bigSlotHeight/2 - randomInt(bigSlotWidth/2));
		seventhSlot = new Slot(screenWidth / 2 - bigSlotWidth - randomInt(offsetX1), offsetY/2 + randomInt(offsetY/2));
		eighthSlot = new Slot(randomInt(offsetX) + perRegionWidth, perRegionHeight - bigSlotHeight - randomInt(offsetY/2));
		ninthSlot = new Slot(screenWidth / 2 - bigSlotWidth + randomInt(bigSlotWidth/2), perRegionHeight + offsetY/2 + randomInt(offsetY/2));
		tenthSlot = new Slot(screenWidth / 2 + perRegionWidth /2 + randomInt(offsetX1), perRegionHeight + perRegionHeight - bigSlotHeight - randomInt(offsetY/2));
		
		slots.add(firstSlot);
		slots.add(secondSlot);
		slots.add(thirdSlot);
		slots.add(fourthSlot);
		slots.add(fifthSlot);
		slots.add(sixthSlot);
		slots.add(seventhSlot);
		slots.add(eighthSlot);
		slots.add(ninthSlot);
		slots.add(tenthSlot);
	}
	
	private static class Slot{
		/**
		 * Pixel offsets from the container's top-left corner, applied as leftMargin and topMargin.
		 */
		int left;
		int top;
		
		public Slot(int left, int top) {
			this.left = left;
			this.top = top;
		}
	}

}
