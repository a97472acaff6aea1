/*
 * Builds the title bar for a member page: a back button that triggers the hosting activity's back
 * handling, the member's nickname, and a more button that opens UserMenuUtil's menu for the bound
 * user. The back listener is fixed when the holder is built. The name and the more listener are
 * set on each bind. attach overlays the bar near the top of a RelativeLayout host.
 */
package com.app.ui.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppResources;
import com.app.model.User;
import com.app.util.AppUtil;
import com.app.util.UserMenuUtil;
import com.yy.util.DensityUtil;

public class UserTitleHolder extends RecyclerView.ViewHolder {

    private Context context;

    private ImageView back;
    private ImageView more;
    private TextView name;

    public UserTitleHolder(Context context) {
        super(View.inflate(context, AppResources.LayoutRes.mem_user_title, null));
        this.context = context;
        back = (ImageView) itemView.findViewById(AppResources.IdRes.back_btn);
        more = (ImageView) itemView.findViewById(AppResources.IdRes.action_bar_right_top);
        name = (TextView) itemView.findViewById(AppResources.IdRes.tv_name);

        // 扩大更多按钮的点击区域
        int tb = DensityUtil.dip2px(10.0F);
        AppUtil.expandTouchArea(more, tb, tb, tb, tb);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a context that is not an Activity, tapping back does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public void bind(final User user) {
        // A null user leaves the previous name and menu listener in place.
        if (user == null) return;
        name.setText(user.getNickName());
        // The listener captures this user, so a later bind replaces which user the menu acts on.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMenuUtil.showMenu(context, v, user);
            }
        });
    }

    /**
     * 添加到该RelativeLayout的布局上
     */
    public void attach(RecyclerView.ViewHolder relativeLayout) {
        if (relativeLayout == null) return;
        // The host is ignored unless its item view is a RelativeLayout. The bar is then centered
        // horizontally, 10dp below the top.
        if (relativeLayout.itemView != null && relativeLayout.itemView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = DensityUtil.dip2px(10.0F);
            this.itemView.setLayoutParams(lp);

            RelativeLayout ll = (RelativeLayout) relativeLayout.itemView;
            // addView throws if this item view already has a parent, so attach succeeds only once
            // per holder.
            ll.addView(this.itemView);
        }
    }

}
