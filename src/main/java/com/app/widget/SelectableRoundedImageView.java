/*
 * Replaces ImageView's own bitmap drawing. onDraw builds a BitmapShader whose matrix places the
 * bitmap where the image matrix would, then fills a round rectangle of radius 6dp over the image's
 * visible area with that shader. Drawables that are not bitmaps get the normal drawing.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.util.DensityUtil;

/**
 * An ImageView that draws its image, placed by its scale type, with rounded corners.
 */
public class SelectableRoundedImageView extends ImageView {
    /**
     * Anti-aliasing smooths the curved corner edges. The paint, matrix and rect are reused on
     * every draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final float radius = DensityUtil.dip2px(6);

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only bitmaps can be drawn through a shader; anything else is drawn as a plain ImageView would.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The image matrix maps the drawable's bounds into the view; the bitmap may have another
        // size than those bounds, so it is scaled onto them first.
        shaderMatrix.setScale((float) drawable.getBounds().width() / bitmap.getWidth(),
                (float) drawable.getBounds().height() / bitmap.getHeight());
        // A 200x100 bitmap in 100x50 bounds is first scaled by 0.5, and the image matrix is then
        // applied on top.
        shaderMatrix.postConcat(getImageMatrix());
        // The image matrix works within the content area, so the padding offset goes after it.
        shaderMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);

        // The rounded rectangle covers the image where it lies inside the padded view area.
        imageRect.set(drawable.getBounds());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        // Intersecting with the padded area clips an image larger than the view, as with
        // CENTER_CROP, so the corners are rounded at the view's edge rather than outside it.
        imageRect.intersect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(imageRect, radius, radius, paint);
    }
}
