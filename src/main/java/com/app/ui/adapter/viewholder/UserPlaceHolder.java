/*
 * Gives a fixed-height blank row for spacing: the Context constructor builds a 10dp gap through
 * getView, and the View constructor wraps a view the caller already made, such as one from getView
 * with another height.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yy.util.DensityUtil;

/**
 * An empty gap between the sections of the member space.
 */
public class UserPlaceHolder extends RecyclerView.ViewHolder {

    public UserPlaceHolder(Context context) {
        this(getView(context, DensityUtil.dip2px(10)));
    }

    public UserPlaceHolder(View view) {
        super(view);
    }

    /** A blank view as wide as the list and heightPx high. */
    public static View getView(Context context, int heightPx) {
        View view = new View(context);
        // Because these params are set, the header wrapper keeps them instead of giving the view
        // its own wrap-content height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        return view;
    }
}
