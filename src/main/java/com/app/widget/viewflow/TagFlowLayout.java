/*
 * Fills a FlowLayout from a TagAdapter with one view per item, so the tags wrap in rows.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.ui.adapter.TagAdapter;
import com.yy.util.DensityUtil;

/**
 * A FlowLayout whose children are the tag views of a TagAdapter.
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the children with one view per adapter item. Views that come without layout
     * params get a small gap to their right and below, so the tags do not touch.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        // Earlier tags are removed first, so each call replaces the tags rather than appending to
        // them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Views that bring their own layout params keep them; addView converts params of
            // another kind into margin params.
            if (tagView.getLayoutParams() == null) {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The gaps are 5 dp at the right and bottom, converted with the system density.
                lp.setMargins(0, 0, DensityUtil.dip2px(5), DensityUtil.dip2px(5));
                tagView.setLayoutParams(lp);
            }
            addView(tagView);
        }
    }
}
