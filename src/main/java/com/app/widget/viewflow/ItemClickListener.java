package com.app.widget.viewflow;

import android.view.View;

/**
 * Holds the item click callback shared by the grid and ad layouts.
 */
public class Layout58 {

    public interface ItemClickListener<T> {
        void onItemClick(T item, View v);
    }
}
