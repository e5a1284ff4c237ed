package com.pritetec.pencilsketch.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Draws a vignette over the displayed picture: a positive intensity (up to 100) darkens the
 * edges, a negative one (down to -100) lightens them, and the feather (0 to 1) is how far in
 * from the edges the fade reaches.
 */
public class ImageViewVignette extends ImageViewTouch {
    private int vignetteIntensity = 50;
    private float vignetteFeather = 0.4f;
    private Paint paint = new Paint();

    public ImageViewVignette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVignetteIntensity() {
        return vignetteIntensity;
    }

    public void setVignetteIntensity(int value) {
        vignetteIntensity = value;
        invalidate();
    }

    public float getVignetteFeather() {
        return vignetteFeather;
    }

    public void setVignetteFeather(float value) {
        vignetteFeather = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getBitmapRect();
        if (rect == null || rect.isEmpty()) {
            return;
        }
        int alpha = Math.abs(vignetteIntensity) * 255 / 100;
        int edge = vignetteIntensity > 0 ? Color.argb(alpha, 0, 0, 0) : Color.argb(alpha, 255, 255, 255);
        float radius = (float) Math.hypot(rect.width(), rect.height()) / 2;
        paint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius,
                new int[] { edge & 0x00FFFFFF, edge }, new float[] { 1 - vignetteFeather, 1 },
                Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
    }
}
