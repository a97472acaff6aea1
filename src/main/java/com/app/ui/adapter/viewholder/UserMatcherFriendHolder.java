/*
 * Binds a member's partner conditions into three text rows. bind falls back to a new MatcherInfo
 * when the user has none, so the same formatting runs either way. range turns a min/max pair into
 * text.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.model.MatcherInfo;
import com.app.model.User;

/**
 * 征友条件: the partner conditions of the member (age, height, area); 0 or empty means 不限.
 */
public class UserMatcherFriendHolder extends RecyclerView.ViewHolder {

    private static final String ANY = "不限";

    private TextView ageView;
    private TextView heightView;
    private TextView areaView;

    public UserMatcherFriendHolder(Context context) {
        super(View.inflate(context, R.layout.mem_user_matcher, null));
        ageView = (TextView) itemView.findViewById(R.id.matcher_age);
        heightView = (TextView) itemView.findViewById(R.id.matcher_height);
        areaView = (TextView) itemView.findViewById(R.id.matcher_area);
    }

    public void bind(User user) {
        MatcherInfo matcher = user.getMatcherInfo();
        if (matcher == null) {
            // A member without conditions gets a fresh MatcherInfo here instead of a null check on
            // every getter below.
            matcher = new MatcherInfo();
        }
        ageView.setText("年龄：" + range(matcher.getMinAge(), matcher.getMaxAge(), "岁"));
        heightView.setText("身高：" + range(matcher.getMinHeight(), matcher.getMaxHeight(), "cm"));
        // TextUtils.isEmpty covers both null and empty, and either shows 不限.
        areaView.setText("地区：" + (TextUtils.isEmpty(matcher.getArea()) ? ANY : matcher.getArea()));
    }

    /** "20-30岁", "20岁以上", "30岁以下" or 不限 when both ends are 0. */
    private static String range(int min, int max, String unit) {
        // Any value of 0 or below counts as unset, and a pair such as min 30 and max 20 is printed
        // as 30-20 without reordering.
        if (min > 0 && max > 0) {
            return min + "-" + max + unit;
        } else if (min > 0) {
            return min + unit + "以上";
        } else if (max > 0) {
            return max + unit + "以下";
        }
        return ANY;
    }
}
