/*
 * Draws the image's bitmap inside a circle inscribed in the view, then strokes an optional ring
 * around it. The bitmap is scaled so its shorter side spans the circle's diameter, and it is
 * centred. The border setters store the new value and ask for a redraw. onDraw rebuilds the shader
 * from the current bitmap every time.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its bitmap centre-cropped into a circle, with an optional ring around it.
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Ring width in px; 0 draws no ring and lets the image fill the whole circle.
     */
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style makes the border paint draw a ring. The ring is white until setBorderColor
        // changes it.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only bitmaps can be cut into a circle; anything else is drawn as a plain ImageView would.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;

        // Example: a 100x80 view gives radius 40; a 200x400 bitmap gets scale 80/200 = 0.4,
        // becoming 80x160, so its top and bottom are cut off.
        float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap: for the 80x160 example in a 100x80 view, it shifts by 50-40 =
        // 10 across and 40-80 = -40 down.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);

        // The image circle shrinks by the full border width, so the ring covers only the outer
        // band.
        canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting by half the width keeps the ring
            // inside the view: radius 40 and width 4 give a ring from 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
