/*
 * Draws a row of seven overlapping round avatars and fills the five middle ones with thumbnails of
 * users from a search. loadUsers searches with the current user's matcher info, or with an empty
 * one when nobody is logged in. It keeps the non-null user bases and trims or pads them to exactly
 * five. The list is stored on the application, and each thumbnail is then loaded into child views
 * 1 to 5 in order. Children 0 and 6 keep fixed images.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.AppResources;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.model.MatcherInfo;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.SearchUserRequest;
import com.app.model.response.SearchUserResponse;
import com.yy.util.DensityUtil;
import com.yy.util.http.HttpCallback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class YuanFenImageLayout extends LinearLayout{

	public YuanFenImageLayout(Context context) {
		super(context);
		initLayout();
	}

	public YuanFenImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		
		// Children 0 and 6 hold fixed images and 1 to 5 are the slots loadUsers fills, so this
		// child order must not change.
		for(int i = 0; i < 7; i++){
			CircleImageView civ = createCircleImage();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) civ.getLayoutParams();
			if(i == 0){
				params.leftMargin = 0;
				civ.setImageResource(AppResources.DrawableRes.yuanfen1);
			}else if(i == 1){
				// Negative left margins make each circle overlap its left neighbour: 7.5dp for
				// slot 1, 10.5dp for slots 2 to 5 and 13dp for the last image.
				params.leftMargin = -DensityUtil.dip2px(7.5f);
				civ.setImageResource(AppResources.DrawableRes.user_icon_default);
			}else if(i == 6){
				params.leftMargin = -DensityUtil.dip2px(13f);
				civ.setImageResource(AppResources.DrawableRes.yuanfen2);
			}else{
				params.leftMargin = -DensityUtil.dip2px(10.5f);
				civ.setImageResource(AppResources.DrawableRes.user_icon_default);
			}
			civ.setLayoutParams(params);
			addView(civ);
		}
	}
	
	private CircleImageView createCircleImage() {
		CircleImageView circleImageView = new CircleImageView(getContext());
		circleImageView.setBorderWidth(4);
		circleImageView.setBorderColor(Color.WHITE);
		// Every circle is 55dp square and centred in the row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(55f), DensityUtil.dip2px(55f));
		lp.gravity = Gravity.CENTER;
		circleImageView.setLayoutParams(lp);
		return circleImageView;
	}
	
	public void loadUsers() {
		User user = YYApplication.getInstance().getCurrentUser();
		MatcherInfo matcherInfo = new MatcherInfo();
		if(user != null){
			matcherInfo = user.getMatcherInfo();
		}
		SearchUserRequest request = new SearchUserRequest(matcherInfo   , 1, 10);
		RequestManager.getInstance().request(request, SearchUserResponse.class, new RequestCallback() {
			@Override
			public void onSuccess(String apiName, Object data) {
				super.onSuccess(apiName, data);
				if(data != null && data instanceof SearchUserResponse){
					SearchUserResponse response = (SearchUserResponse) data;
					ArrayList<Search> searches = response.getListSearch();
					List<UserBase> bases = new ArrayList<UserBase>();
					if(searches != null && !searches.isEmpty()){
						for(Search search: searches){
							// Null entries and entries with no user base are skipped, so fewer
							// than ten users can remain.
							if(search != null && search.getUserBase() != null){
								UserBase userBase = search.getUserBase();
								bases.add(userBase);
							}
						}
					}
					// Always exactly five, one for each middle slot: 8 users are cut to the first
					// 5, and 3 users get 2 empty UserBase objects added.
					if(bases.size() > 5){
						bases  = bases.subList(0, 5);
					}else{
						int count = 5 - bases.size();
						for(int i = 0; i < count; i++){
							bases.add(new UserBase());
						}
					}
					// A failure to store the list is ignored, so the avatars still load.
					try{
						YYApplication.getInstance().setUserBases(bases);
					}catch(Exception e){
						
					}
					// Child i takes bases.get(i - 1), so slots 1 to 5 use entries 0 to 4.
					for(int i = 0; i < getChildCount(); i++){
						if(i == 0 || i == 6)
							continue;
						else if(i - 1 < bases.size()){
							final CircleImageView imageView = (CircleImageView) getChildAt(i);
							final UserBase base = bases.get(i - 1);
							// Padding entries and users without a thumbnail URL keep the default
							// icon.
							if(base != null && base.getImage() != null && !TextUtils.isEmpty(base.getImage().getThumbnailUrl())){
								YYApplication.getInstance().getImageLoader().get(base.getImage().getThumbnailUrl(), new ImageLoader.ImageListener() {
									@Override
									public void onResponse(ImageLoader.ImageContainer response,boolean isImmediate) {
										// Volley can call onResponse with no bitmap yet; this
										// check leaves the current image until a bitmap arrives.
										if (response != null && response.getBitmap() != null) {
											imageView.setImageBitmap(response.getBitmap());
										}
									}
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								});
							}
						}
					}
				}
			}
		});
	}
}
