/*
 * Builds a horizontal row with one icon for each drawable in medalIcons, each wrap-sized, centred
 * and spaced 2.5dp on each side. The row starts GONE, and nothing here changes its visibility or
 * that of any icon.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;
import com.yy.util.DensityUtil;

public class MemSpaceStatusLayout extends LinearLayout {
	
	/**
	 * This order is the child order, so child i of the row shows medalIcons[i].
	 */
	private final static int[] medalIcons = {R.drawable.medal_icons_doubi,
		R.drawable.medal_icons_vip, R.drawable.medal_icons_mail_member,
		R.drawable.medal_icons_star,R.drawable.real_name_ico};
	
	public MemSpaceStatusLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		initIcons();
	}

	public MemSpaceStatusLayout(Context context) {
		super(context);
		initIcons();
	}

	private void initIcons() {
		setVisibility(GONE);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < medalIcons.length; i++) {
			ImageView icon = createIcon();
			icon.setImageResource(medalIcons[i]);
			addView(icon);
		}
	}

	private ImageView createIcon() {
		ImageView icon = new ImageView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = params.rightMargin = DensityUtil.dip2px(2.5F);
		params.gravity = Gravity.CENTER;
		icon.setLayoutParams(params);
		return icon;
	}
}
