/*
 * Builds and binds a one-row grid of three user cards for a list item. Each card shows an avatar,
 * nickname, age with a gender icon, an optional mobile-verified badge and a say-hello button.
 * fromView reuses a grid stored in a recycled convertView's tag or builds a new one, and bindUsers
 * fills the cells from the first three users through each card's GridItemHolder, kept in that
 * card's tag. Tapping a card opens the member profile and then notifies the caller's
 * ItemClickListener. Tapping the say-hello icon sends a SayHelloRequest and marks the user as
 * greeted on success, which needs the holder's context to be a YYBaseActivity.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.AdapterModeMember;
import com.app.model.UserBase;
import com.app.model.Yuanfen;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.util.DrawableFactory;
import com.app.util.AppUtil;
import com.app.widget.SelectableRoundedImageView;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DebugLog;
import com.yy.util.DensityUtil;
import com.yy.util.http.HttpCallback;
import com.yy.util.text.StringUtil;
import com.yy.util.image.ImageLoadOptions;
import com.app.api.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YuanfenGridView {

	/**
	 * Vertical root holding one horizontal row; bindUsers reads that row as child 0.
	 */
	private LinearLayout gridLayout;
	
	public YuanfenGridView(Context context){
		gridLayout = new LinearLayout(context);
		gridLayout.setPadding(DensityUtil.dip2px(8), DensityUtil.dip2px(3), DensityUtil.dip2px(8), 0);
		gridLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row1 = new LinearLayout(context);
		row1.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 3; i++) {
			GridItemHolder itemHolder = new GridItemHolder(context);
			
			// Zero width with weight 1 gives the three cells equal widths.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			View itemView = itemHolder.getItemView();
			params1.leftMargin = params1.rightMargin = DensityUtil.dip2px(3.5f);
			params1.topMargin =  params1.bottomMargin = DensityUtil.dip2px(3.5f);
			// Outer cells drop their outer margin so their edges sit on the 8 dp padding, and only
			// the 3.5 dp gaps between cells remain.
			if (i == 0) {
				params1.leftMargin = 0;
			}
			if (i == 2) {
				params1.rightMargin = 0;
			}
			itemView.setLayoutParams(params1);
			row1.addView(itemView);
		}
		
		gridLayout.addView(row1);
		
		// The tag lets fromView recover this object from a recycled view.
		gridLayout.setTag(this);
	}
	
	/**
	 * Collects the UserBase of every map value, skipping null entries and entries without a user;
	 * since the map is a HashMap, the resulting order does not follow insertion order.
	 */
	public static List<UserBase> extractUsers(AdapterModeMember amm){
		List<UserBase> users = new ArrayList<UserBase>();
		
		HashMap<String, Yuanfen> itemMap = amm.getItemMap();
		if (itemMap != null && itemMap.size() > 0) {
			for (Map.Entry<String, Yuanfen> entry : itemMap.entrySet()) {
				Yuanfen yuanfen = entry.getValue();
				if (yuanfen != null && yuanfen.getUserBase() != null) {
					users.add(yuanfen.getUserBase());
				}
			}
		}
		return users;
	}
	
	public void bindUsers(List<UserBase> users, ItemClickListener<UserBase> itemClickListener){
		if (users == null || users.isEmpty()) {
			return;
		}
		
		// Relies on the constructor's structure: the row at child 0 and each cell tagged with its
		// GridItemHolder.
		ViewGroup rowView = (ViewGroup) gridLayout.getChildAt(0);
		int childCount = rowView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = rowView.getChildAt(i);
			Object tag = child.getTag();
			if (tag == null || !(tag instanceof GridItemHolder)) {
				continue;
			}
			// Only the first three users are shown. With fewer users, the remaining cells are not
			// bound, only hidden.
			child.setVisibility(i < users.size() ? View.VISIBLE : View.INVISIBLE);
			if (i < users.size()) {
				GridItemHolder gridItemHolder = (GridItemHolder) tag;
				// The listener is reset on every bind, so a recycled cell reports to the latest
				// caller.
				gridItemHolder.setItemClickListener(itemClickListener);
				gridItemHolder.bind(users.get(i));
			}
		}
	}
	
	
	public View getView(){
		return gridLayout;
	}
	
	/**
	 * Builds a new grid when convertView is null or its tag is not a YuanfenGridView, e.g. a view
	 * recycled from another row type.
	 */
	public static YuanfenGridView fromView(Context context, View convertView){
		YuanfenGridView gridView = null;
		if (convertView == null || convertView.getTag() == null || 
				!(convertView.getTag() instanceof YuanfenGridView)) {
			gridView = new YuanfenGridView(context);
		} else {
			gridView = (YuanfenGridView) convertView.getTag();
		}
		return gridView;
	}
	
	
	
	/**
	 * Views of one card, inflated once per cell and reused across binds, so bind must reset
	 * everything it may have changed before.
	 */
	private static class GridItemHolder{
		private Context context;
		private View itemView;
		private SelectableRoundedImageView avatarView;
		
		private ViewGroup bottomLayout;
		
		private TextView ageView;
		private TextView nameView;
		private ImageView actionIcon;
		
		private TextView authView;
		
		public GridItemHolder(Context context){
			this.context = context;
			itemView = View.inflate(context, R.layout.yuanfen_list_new_item3, null);
			avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.iv);
			avatarView.setImageResource(R.drawable.rouned_woman_default);
			bottomLayout = (ViewGroup) itemView.findViewById(R.id.bottom_layout);
			ageView = (TextView) itemView.findViewById(R.id.tv_age);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			actionIcon = (ImageView) itemView.findViewById(R.id.iv_action);
			authView = (TextView) itemView.findViewById(R.id.tv_auth);
			
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			// The 30 dp equals the grid's two 8 dp side paddings plus four 3.5 dp inner margins.
			// At 1080 px and density 3 this gives (1080 - 90) / 3 = 330 px wide and 495 px tall.
			int avatarSize = (screenWidth - DensityUtil.dip2px(30))/3;
			int avatarHeight = (int) (avatarSize * 1.5);
			avatarView.setLayoutParams(new RelativeLayout.LayoutParams(avatarSize, avatarHeight));
			RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(avatarSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomLayout.setLayoutParams(bottomLayoutParams);
			
			GradientDrawable gBg = new GradientDrawable();
			gBg.setColor(Color.parseColor("#66000000"));
			gBg.setStroke(1, Color.parseColor("#66000000"));
			float radious = DensityUtil.dip2px(6);
			// Radii come in x/y pairs per corner, starting top-left and going clockwise, so the
			// four zeros keep the top corners square and only the bottom two are rounded by 6 dp.
			gBg.setCornerRadii(new float[] {0, 0, 0, 0, radious, radious, radious, radious });
			bottomLayout.setBackgroundDrawable(gBg);
			
			// Lets bindUsers find this holder from the cell view.
			itemView.setTag(this);
		}
		
		
		private ItemClickListener<UserBase> itemClickListener;

		public void setItemClickListener(ItemClickListener<UserBase> itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		public View getItemView(){
			return itemView;
		}
		
		/**
		 * Starts MemberSpaceActivity with the user as the "userBase" extra plus a "from" extra,
		 * then logs the yfToUserInfo event.
		 */
		private void openProfile(final UserBase user){
			Intent intent = new Intent(context, MemberSpaceActivity.class);
			intent.putExtra("userBase", user);
			intent.putExtra("from", UmsAgent.a());
			context.startActivity(intent);
			UmsAgent.onEvent(YYApplication.getInstance(), "yfToUserInfo");
		}
		
		public void bind(final UserBase user){
			// A null user leaves the cell showing whatever it was last bound to.
			if (user != null) {
				
				// The placeholder goes in first, so a recycled cell does not keep the previous
				// user's photo while the new image loads or when there is no URL.
				if (AppUtil.isMale()) {
					avatarView.setImageResource(R.drawable.rouned_woman_default);
				} else {
					avatarView.setImageResource(R.drawable.man_user_icon_default);
				}
				
				
				if (user.getImage() != null) {
					if (!StringUtil.isBlank(user.getImage().getImageUrl())) {
						YYApplication.getInstance().getImageLoader()
								.loadImage(user.getImage().getImageUrl(), ImageLoadOptions.of(avatarView), 
										avatarView.getWidth(), avatarView.getHeight(), false, 0);
					}
				}
				
				if (user.getGender() == 0) {
					ageView.setCompoundDrawablesWithIntrinsicBounds(YYApplication.getInstance().getResources().getDrawable(R.drawable.nan_white_icon), 
							null, null, null);
				} else {
					ageView.setCompoundDrawablesWithIntrinsicBounds(YYApplication.getInstance().getResources().getDrawable(R.drawable.nv_white_icon),
							null, null, null);
				}
				nameView.setText(user.getNickName());
				
				// Hidden before the checks, since a recycled cell may still show the badge of a
				// verified user.
				authView.setVisibility(View.GONE);
				// The badge needs both the app-wide switch and the user's own flag to equal 1.
				if (YYApplication.getInstance().getMobileAuthSwitch() == 1) {
					if (user.getIsVerifyMobile() == 1) {
						authView.setVisibility(View.VISIBLE);
						authView.setBackgroundDrawable(DrawableFactory.createShape(0, Color.parseColor("#fe7454"), 
								DensityUtil.dip2px(0.5f), DensityUtil.dip2px(10), 0));
					}
				}
				
				// Concatenation turns the int age into text; passing the int directly would make
				// setText treat it as a string resource id.
				ageView.setText(user.getAge()+"");
				
				// The icon follows the model's say-hello flag, which sayHello sets on success, so
				// rebinding the same user keeps the pressed state.
				if (user.isSayHello()) {
					actionIcon.setImageResource(R.drawable.yuanfen_sayhello_press3);
				} else {
					actionIcon.setImageResource(R.drawable.yuanfen_sayhello_default3);
				}
				
				// Listeners are replaced on every bind and capture this user, so clicks act on the
				// user bound most recently.
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The profile opens before the caller's listener runs, and it also opens
						// when no listener is set.
						openProfile(user);
						if (itemClickListener != null) {
							itemClickListener.onItemClick(user, v);
						}
					}
				});
				
				actionIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UmsAgent.onEvent(YYApplication.getInstance(), "sayHello");
						// The event is logged on every tap, but a request is sent only for users
						// not yet greeted; the others just get a toast.
						if (!user.isSayHello()) {
							sayHello(user, actionIcon);
						} else {
							AppUtil.showToast("已打招呼");
						}
					}
				});
			}
			
		}
		
		
		
		/**
		 * 打招呼
		 */
		private void sayHello(final UserBase user, final ImageView icon) {
			// The cast needs the holder's context to be a YYBaseActivity, which supplies the
			// loading dialog; any other Context throws ClassCastException here.
			final YYBaseActivity activity = (YYBaseActivity) context;
			String toUserId = user.getId();
			// Every outcome closes this dialog while the activity is not finishing: it is
			// dismissed on failure or on an unsuccessful response, and replaced by the completion
			// message on success.
			activity.showLoadingDialog("打招呼中...");
			RequestManager.getInstance().request(new SayHelloRequest(toUserId, 1),
					SayHelloResponse.class, new HttpCallback.RequestCallback() {

						@Override
						public void onFailure(String url,
								Throwable exception, int errorNo,
								String message) {
							super.onFailure(url, exception, errorNo, message);
							if (!activity.isFinishing()) {
								activity.dismissLoadingDialog();
							}
							// Falls back to a default failure text when no message comes back.
							AppUtil.showToast(TextUtils.isEmpty(message) ? "打招呼失败"
									: message);
						}

						@Override
						public void onSuccess(String url, Object data) {
							super.onSuccess(url, data);
							// Data of any other type goes to onFailure with errorNo 0 and the
							// default message, which reuses its dialog and toast handling.
							if (data instanceof SayHelloResponse) {
								SayHelloResponse sayHelloResponse = (SayHelloResponse) data;
								if (DebugLog.isDebug)
									DebugLog
											.debug("打招呼是否成功："
													+ sayHelloResponse
															.getIsSucceed());
								// Only getIsSucceed() == 1 counts as success. Setting the flag on
								// the shared UserBase makes later taps and rebinds treat the user
								// as greeted.
								if (sayHelloResponse.getIsSucceed() == 1) {
									user.setSayHello(true);
									// Updates the icon passed in, which is this holder's
									// actionIcon.
									icon.setImageResource(R.drawable.yuanfen_sayhello_press3);
									
									if (!activity.isFinishing()) {
										activity.onCompleteLoadingDialog(
												context.getResources().getString(R.string.str_sayed_hello_message), 
												context.getResources().getDrawable(R.drawable.say_hello_completed_icon));
									}
								} else {
									if (!activity.isFinishing()) {
										activity.dismissLoadingDialog();
									}
									// Any other result shows the server's message, or no toast at
									// all when the message is empty.
									String message = sayHelloResponse.getMsg();

									if (!TextUtils.isEmpty(message)) {
										AppUtil.showToast(message);
									}
								}
							} else {
								onFailure(url, null, 0,
										"打招呼失败");
							}
						}
					});
		}
	}
}
