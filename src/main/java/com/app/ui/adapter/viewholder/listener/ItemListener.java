/*
 * Callback for item taps: it gets the tapped view and its adapter position.
 */
package com.app.ui.adapter.viewholder.listener;

import android.view.View;

/**
 * Hears a tap on a list item.
 */
public interface ItemListener {
    void onItemClick(View view, int position);
}
