/*
 * Wraps an inner RecyclerView adapter and puts a list of prebuilt header holders before its items.
 * Positions below headers.size() are headers; the rest are shifted down by that size and handed to
 * the inner adapter for type, creation and binding. headerTypes gives each holder a fixed view
 * type the first time it is added, and that type both orders the headers and lets
 * onCreateViewHolder hand the same holder back.
 */
package com.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows ready-made header holders in the order they were first added, then the inner adapter's items.
 * Each header holder has a view type of its own, and creating that type returns the holder.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Header view types start here, above the inner adapter's types. */
    private static final int HEADER_TYPE_BASE = 100000;

    private final RecyclerView.Adapter inner;
    private final List<RecyclerView.ViewHolder> headers = new ArrayList<RecyclerView.ViewHolder>();
    /** Kept after a removal, so a holder added again keeps its type. */
    private final Map<RecyclerView.ViewHolder, Integer> headerTypes = new HashMap<RecyclerView.ViewHolder, Integer>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    /** Appends a new holder; one added again returns to its first place, one already shown stays where it is. */
    public void addHeaderHolder(RecyclerView.ViewHolder holder) {
        if (headers.contains(holder)) {
            return;
        }
        if (!headerTypes.containsKey(holder)) {
            // Types count every holder ever added, so the first gets 100000, the second 100001 and
            // so on; since the map never shrinks, a removed holder's type is never given to
            // another.
            headerTypes.put(holder, HEADER_TYPE_BASE + headerTypes.size());
        }
        int index = 0;
        // Finds the first shown header with a larger type, so headers stay sorted by type.
        // Example: with types 100000 and 100002 shown, re-adding the holder of type 100001 puts it
        // between them.
        while (index < headers.size() && headerTypes.get(headers.get(index)) < headerTypes.get(holder)) {
            index++;
        }
        headers.add(index, holder);
    }

    public void removeHeaderHolder(RecyclerView.ViewHolder holder) {
        // Only the list entry goes; the type stays in headerTypes. Neither add nor remove notifies
        // the RecyclerView, so a change shows only after the caller notifies it.
        headers.remove(holder);
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Inner adapter types must stay below 100000, or onCreateViewHolder would take one for
            // a header's type.
            return headerTypes.get(headers.get(position));
        }
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (RecyclerView.ViewHolder holder : headers) {
            // Only headers shown now are searched, so the type of a removed holder falls through
            // to the inner adapter.
            if (headerTypes.get(holder) == viewType) {
                // Holders inflated without a parent have no layout params; they span the list.
                if (holder.itemView.getLayoutParams() == null) {
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The same holder instance is returned every time, so each header can appear in
                // the list at most once.
                return holder;
            }
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are bound by their owner.
        if (position >= headers.size()) {
            // Example: with two headers, list position 5 is inner position 3.
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }
}
