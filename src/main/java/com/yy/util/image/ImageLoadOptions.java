/*
 * Holds the target and placeholder images of one image load, built through the static factories,
 * and puts results on the target. YYImageLoader calls show for the placeholder and error images
 * and deliver for the loaded bitmap. The fields are package-private so the loader can read them.
 */
package com.yy.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;

/**
 * Where a loaded image goes: into an ImageView, as the background of another view, or to a
 * listener; with the images to show while loading and on error, and an optional fade-in.
 */
public class ImageLoadOptions {

    final View view;
    final Drawable defaultImage;
    final Drawable errorImage;
    final boolean fadeIn;
    final Response.Listener<Bitmap> listener;

    private ImageLoadOptions(View view, Drawable defaultImage, Drawable errorImage, boolean fadeIn,
            Response.Listener<Bitmap> listener) {
        this.view = view;
        this.defaultImage = defaultImage;
        this.errorImage = errorImage;
        this.fadeIn = fadeIn;
        this.listener = listener;
    }

    /**
     * No placeholders and no fade-in.
     */
    public static ImageLoadOptions of(ImageView view) {
        return new ImageLoadOptions(view, null, null, false, null);
    }

    /**
     * Accepts any view; a view that is not an ImageView gets the image as its background.
     */
    public static ImageLoadOptions create(View view, boolean fadeIn) {
        return new ImageLoadOptions(view, null, null, fadeIn, null);
    }

    /** The bitmap goes to the listener instead of the view. */
    public static ImageLoadOptions withListener(ImageView view, Drawable defaultImage, Drawable errorImage,
            boolean fadeIn, Response.Listener<Bitmap> listener) {
        return new ImageLoadOptions(view, defaultImage, errorImage, fadeIn, listener);
    }

    /**
     * Wraps Volley's stock listener, which sets the given resource images on the ImageView.
     */
    public static ImageLoader.ImageListener getImageListener(ImageView view, int defaultImageResId, int errorImageResId) {
        return ImageLoader.getImageListener(view, defaultImageResId, errorImageResId);
    }

    void show(Drawable drawable) {
        // A missing image or view shows nothing, so the factories without placeholders leave the
        // current image in place.
        if (drawable == null || view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    void deliver(Bitmap bitmap) {
        // When a listener is set, it takes the bitmap instead of the view.
        if (listener != null) {
            listener.onResponse(bitmap);
        } else if (view != null) {
            show(new BitmapDrawable(view.getResources(), bitmap));
        }
        // The fade runs even when the listener took the bitmap, going from alpha 0 to 1 over 300
        // ms.
        if (fadeIn && view != null) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300).start();
        }
    }
}
