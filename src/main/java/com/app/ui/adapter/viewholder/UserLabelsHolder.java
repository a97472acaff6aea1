/*
 * Renders a member's labels as colored rounded chips in a TagFlowLayout. bind hands the label list
 * to an inner adapter. getView builds one TextView per label and picks its background color by
 * position from a ten-color palette. The constructor shuffles that palette once per holder.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.AppResources;
import com.app.model.User;
import com.app.ui.adapter.TagAdapter;
import com.app.util.DrawableFactory;
import com.app.widget.viewflow.FlowLayout;
import com.app.widget.viewflow.TagFlowLayout;
import com.yy.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 标签
 */
public class UserLabelsHolder extends RecyclerView.ViewHolder {

    private TagFlowLayout tagFlowLayout;

    private Context context;

    /**
     * The palette belongs to this holder and is read by every adapter it creates. The constructor
     * shuffles it, so separate holders usually order their colors differently.
     */
    private List<Integer> colors = new ArrayList<>();

    public UserLabelsHolder(Context context) {
        super(View.inflate(context, AppResources.LayoutRes.mem_user_labels, null));
        this.context = context;
        tagFlowLayout = (TagFlowLayout) itemView.findViewById(AppResources.IdRes.tag_layout);
        colors.clear();
        colors.add(Color.parseColor("#e85b53"));
        colors.add(Color.parseColor("#eb4f76"));
        colors.add(Color.parseColor("#cf7cf4"));
        colors.add(Color.parseColor("#9070f2"));
        colors.add(Color.parseColor("#75d9cc"));
        colors.add(Color.parseColor("#24d45b"));
        colors.add(Color.parseColor("#6de3fb"));
        colors.add(Color.parseColor("#54b0f4"));
        colors.add(Color.parseColor("#f6cb45"));
        colors.add(Color.parseColor("#eda23d"));
        Collections.shuffle(colors);
    }

    public void bind(final User user) {
        // A null user or a null or empty label list returns early, leaving any adapter from an
        // earlier bind in place.
        if (user == null || user.getListLable() == null||user.getListLable().size()<=0) return;
        tagFlowLayout.setAdapter(new LabelAdapter(user.getListLable()));
    }

    private class LabelAdapter extends TagAdapter<String> {

        public LabelAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String label) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(DensityUtil.dip2px(8.0F), DensityUtil.dip2px(2.0F), DensityUtil.dip2px(8.0F), DensityUtil.dip2px(2.0F));
            tv.setText(label);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            tv.setTextColor(Color.WHITE);
            // 标签数超过颜色数时重新打乱颜色顺序
            if (position >= colors.size()) {
                Collections.shuffle(colors);
            }
            // The modulo wraps positions past the palette size. With ten colors, position 12 uses
            // index 2 of the freshly shuffled list, so later chips repeat colors in a new order
            // while chips already built keep their colors.
            int index = position % colors.size();
            int color = colors.get(index);
            // Each chip gets a rounded background with a 9dp corner radius in the chosen color.
            tv.setBackgroundDrawable(DrawableFactory.createRoundRect(color, color, DensityUtil.dip2px(9.0F)));
            return tv;
        }
    }
}
