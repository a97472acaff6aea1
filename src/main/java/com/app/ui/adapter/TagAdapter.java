/*
 * Base for tag lists: it holds the data list, answers count and item by position from it, and
 * leaves building each tag's view to subclasses through getView, which receives the item already
 * looked up.
 */
package com.app.ui.adapter;

import android.view.View;

import com.app.widget.viewflow.FlowLayout;

import java.util.List;

/**
 * Supplies the tag views that a TagFlowLayout shows, one per item of the list.
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
