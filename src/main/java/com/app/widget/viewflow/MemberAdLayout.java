/*
 * Provides a vertical container for advert rows, and the AdItem row view. AdItem lays out, from
 * left to right, an icon, a single-line title, a single-line subtitle and a fixed ad label. Each
 * piece is placed RIGHT_OF the previous one through a fixed view id, which chains the four
 * together.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Advert;
import com.yy.util.DensityUtil;

public class MemberAdLayout extends LinearLayout{

	private ItemClickListener<Advert> clickListener;
	
	public void setOnItemClickListener(ItemClickListener<Advert> listener) {
		this.clickListener = listener;
	}
	
	/**
	 * Both constructors only set vertical orientation; no children are added here.
	 */
	public MemberAdLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public MemberAdLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Builds all its children at construction. The title, subtitle and icon start empty because no
	 * text or image is set here.
	 */
	public static class AdItem extends RelativeLayout{
		
		private TextView titleView;
		private TextView subtitleView;
		private ImageView iconView;
		
		private ItemClickListener<Advert> clickListener;
		
		public void setOnItemClickListener(ItemClickListener<Advert> listener) {
			this.clickListener = listener;
		}

		public AdItem(Context context) {
			super(context);
			initViews();
		}

		private void initViews() {
			initIcon();
			initTitle();
			initSubtitle();
			initAdLabel();
		}

		private void initIcon() {
			iconView = new ImageView(getContext());
			// The title's RIGHT_OF rule refers to this id.
			iconView.setId(0x931);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			iconView.setLayoutParams(params );
			addView(iconView);
		}

		private void initTitle() {
			titleView = new TextView(getContext());
			// A long title is cut with an ellipsis instead of wrapping.
			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			// The subtitle's RIGHT_OF rule refers to this id.
			titleView.setId(0x04D1);
			titleView.setTextColor(getResources().getColor(R.color.color_8b8b8b));
			// The title size is in dp, so it ignores the user's font scale, unlike the subtitle
			// and ad label, which use sp.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF,0x931);
			params.leftMargin = DensityUtil.dip2px(14);
			params.topMargin = params.bottomMargin = DensityUtil.dip2px(10);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			titleView.setLayoutParams(params );
			addView(titleView);
		}

		private void initSubtitle() {
			subtitleView = new TextView(getContext());
			subtitleView.setSingleLine(true);
			// The ad label's RIGHT_OF rule refers to this id.
			subtitleView.setId(0x181CD);
			subtitleView.setEllipsize(TextUtils.TruncateAt.END);
			subtitleView.setTextColor(getResources().getColor(R.color.my_space_header_layout_1_bg));
			subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF,0x04D1);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = DensityUtil.dip2px(10);
			subtitleView.setLayoutParams(params );
			addView(subtitleView);
		}

		/**
		 * Last link of the chain. The label text is fixed, so no field keeps a reference to it.
		 */
		private void initAdLabel() {
			TextView adContent = new TextView(getContext());
			adContent.setText("广告");
			adContent.setTextColor(getResources().getColor(R.color.color_8b8b8b));
			adContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			adContent.setGravity(Gravity.CENTER);
			int padding = DensityUtil.dip2px(2);
			adContent.setPadding(padding, padding, padding, padding);
			
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF,0x181CD);
			params.leftMargin = DensityUtil.dip2px(10);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			adContent.setLayoutParams(params );
			addView(adContent);
		}
	}
}
