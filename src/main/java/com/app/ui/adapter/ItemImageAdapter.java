/*
 * Adapts a list of Image models to fixed-size square ImageViews built in code. Binding resets each
 * view to a placeholder, then loads the thumbnail URL, or the full image URL when there is no
 * thumbnail, at the view's pixel size. The click listener set on each bind reports the holder's
 * current adapter position to the ItemListener from setOnItemListener, which is read at tap time
 * and may be set or changed at any point.
 */
package com.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Image;
import com.app.ui.adapter.viewholder.listener.ItemListener;
import com.yy.util.DensityUtil;
import com.yy.util.image.ImageLoadOptions;

import java.util.ArrayList;

/**
 * A horizontal strip of image thumbnails; a tap tells the item listener the position.
 */
public class ItemImageAdapter extends RecyclerView.Adapter<ItemImageAdapter.ImageHolder> {

    /**
     * The caller's list is kept by reference, so changes the caller makes show after a notify.
     */
    private final ArrayList<Image> images;
    private ItemListener itemListener;

    public ItemImageAdapter(ArrayList<Image> images) {
        this.images = images;
    }

    public void setOnItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Each thumbnail is 80dp square with a 4dp gap on its right, converted to pixels for the
        // current screen.
        int size = DensityUtil.dip2px(80);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = DensityUtil.dip2px(4);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        Image image = images.get(position);
        // The placeholder goes first, so a recycled view doesn't keep the previous item's picture
        // while loading, and it stays when both URLs are empty.
        holder.imageView.setImageResource(R.drawable.yf_new_ui_image_def_bg);
        String url = TextUtils.isEmpty(image.getThumbnailUrl()) ? image.getImageUrl() : image.getThumbnailUrl();
        if (!TextUtils.isEmpty(url)) {
            // The width set in onCreateViewHolder, 80dp in pixels, serves as both load width and
            // height.
            int size = holder.imageView.getLayoutParams().width;
            YYApplication.getInstance().getImageLoader().loadImage(url, ImageLoadOptions.of(holder.imageView), size, size, false, 0);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // getAdapterPosition is read at tap time instead of the bound position, so it
                    // stays right after items move; it is -1 (NO_POSITION) for an item just
                    // removed.
                    itemListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
