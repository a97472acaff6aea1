/*
 * Pages through full-screen images in a ViewPager. The Image list, the start position and optional
 * open and close animation ids come from the intent. Each page is a new ImageView that loads its
 * URL at screen size and closes the screen when tapped. The "n/N" label is set once for the start
 * position and again on every page change. finish() is overridden so the close animation also
 * plays when a tap closes the screen.
 */
package com.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Image;
import com.yy.util.image.ImageLoadOptions;

import java.util.ArrayList;

/**
 * Full-size images to page through, opened on the given one, with "n/N" below; a tap closes.
 */
public class ImagePreviewActivity extends Activity {

    private ArrayList<Image> images;
    private TextView indexView;
    /**
     * A resource id read from the intent; 0 means no close animation.
     */
    private int closeAnim;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int openAnim = getIntent().getIntExtra("extra_open_anim_in", 0);
        closeAnim = getIntent().getIntExtra("extra_close_anim_out", 0);
        if (openAnim != 0) {
            // Replaces only the incoming animation; the 0 leaves the outgoing screen without one.
            overridePendingTransition(openAnim, 0);
        }
        setContentView(R.layout.image_preview_layout);
        // The list is read once and is the single source for the page count and the label.
        images = (ArrayList<Image>) getIntent().getSerializableExtra("listImage");
        indexView = (TextView) findViewById(R.id.image_preview_index);
        ViewPager pager = (ViewPager) findViewById(R.id.image_preview_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Defaults to the first image when the intent has no position.
        int position = getIntent().getIntExtra("imagePosition", 0);
        pager.setCurrentItem(position);
        // Called directly because the page listener does not reliably fire for the starting item,
        // for example when it is already position 0.
        showIndex(position);
    }

    @Override
    public void finish() {
        // overridePendingTransition only takes effect when called right after finish(), so the
        // order matters.
        super.finish();
        if (closeAnim != 0) {
            overridePendingTransition(0, closeAnim);
        }
    }

    private void showIndex(int position) {
        // Shows the position one-based: position 2 of five images shows "3/5".
        indexView.setText((position + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, so the view and the object are compared
            // directly.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made for each page and is dropped again in destroyItem; nothing is
            // recycled.
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String url = images.get(position).getImageUrl();
            // With an empty URL the page stays blank but can still be tapped to close.
            if (!TextUtils.isEmpty(url)) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The screen's pixel size is given as the target size, so each image is decoded no
                // larger than needed to fill it.
                YYApplication.getInstance().getImageLoader().loadImage(url, ImageLoadOptions.of(imageView),
                        dm.widthPixels, dm.heightPixels, false, 0);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Takes the page's view out again when the pager drops it; pages far from the current
            // one are removed and rebuilt later.
            container.removeView((View) object);
        }
    }
}
