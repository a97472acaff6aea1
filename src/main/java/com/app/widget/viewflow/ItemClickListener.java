/*
 * Callback that receives the clicked item together with the view that was tapped.
 */
package com.app.widget.viewflow;

import android.view.View;

/**
 * The item click callback shared by the grid and ad layouts.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, View v);
}
