/*
 * Loads images through Volley with an in-memory LRU cache and prefixes relative URLs with the
 * application's image base URL. It can reshape each result into a circle or round its corners
 * before passing it on. One loadImage form writes into ImageLoadOptions; the others wrap a
 * caller's ImageListener so that it receives the reshaped bitmap.
 */
package com.yy.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.YYApplication;

/**
 * Volley's image loader with a memory cache. A URL without a scheme is read from the image base
 * URL. The loads that take a size can also cut the image round or round its corners.
 */
public class YYImageLoader extends ImageLoader {

    public YYImageLoader(RequestQueue queue) {
        super(queue, new ImageCache() {
            // The cache holds at most 4 * 1024 * 1024 bytes of bitmaps and drops the least
            // recently used entries first.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Bitmap size in bytes: a 100x100 ARGB_8888 bitmap is 400 bytes per row times
                    // 100 rows = 40000.
                    return value.getRowBytes() * value.getHeight();
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType) {
        // Any URL starting with http, including https, is used as it is; null passes through
        // unchanged.
        if (requestUrl != null && !requestUrl.startsWith("http")) {
            requestUrl = YYApplication.getInstance().getImageBaseUrl() + requestUrl;
        }
        return super.get(requestUrl, imageListener, maxWidth, maxHeight, scaleType);
    }

    /** Loads into the view or listener of the options; circle cuts it round, else cornerRadius (px) rounds it. */
    public void loadImage(String url, final ImageLoadOptions options, int maxWidth, int maxHeight,
            final boolean circle, final float cornerRadius) {
        get(url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // When the image is not cached, Volley first calls back at once with a null
                // bitmap; that call shows the placeholder, and the loaded bitmap comes in a later
                // call.
                if (bitmap != null) {
                    // The cache holds the unshaped image, so a cached bitmap is reshaped again on
                    // every load.
                    options.deliver(shape(bitmap, circle, cornerRadius));
                } else if (isImmediate) {
                    options.show(options.defaultImage);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                options.show(options.errorImage);
            }
        }, maxWidth, maxHeight);
    }

    /** Loads for a listener; circle cuts the image round. */
    public void loadImage(String url, ImageListener listener, int maxWidth, int maxHeight, boolean circle) {
        get(url, shaped(listener, circle, 0), maxWidth, maxHeight);
    }

    /** Loads for a listener with corners rounded by cornerRadius px. */
    public void loadImage(String url, ImageListener listener, int maxWidth, int maxHeight, int cornerRadius) {
        get(url, shaped(listener, false, cornerRadius), maxWidth, maxHeight);
    }

    private ImageListener shaped(final ImageListener listener, final boolean circle, final float cornerRadius) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // A null bitmap is passed on unchanged. Otherwise a new container wraps the
                // reshaped bitmap with the same URL and has no request or listener of its own.
                listener.onResponse(bitmap == null ? response : new ImageContainer(shape(bitmap, circle, cornerRadius),
                        response.getRequestUrl(), null, null), isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        };
    }

    static Bitmap shape(Bitmap source, boolean circle, float cornerRadius) {
        // When no shaping is asked for, the same bitmap object is returned.
        if (!circle && cornerRadius <= 0) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // ARGB_8888 keeps transparency, so everything outside the shape stays clear.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(out);
        if (circle) {
            // The circle uses the shorter side and is centred: a 200x100 bitmap gives radius 50
            // around (100, 50), which cuts off both sides.
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        } else {
            // The corners of the full image are rounded by the radius in px.
            canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, paint);
        }
        return out;
    }
}
