/*
 * Draws a string into a new ARGB_8888 bitmap sized to the text and keeps it as the provider's
 * current bitmap. The previous bitmap is recycled only after the new one is drawn.
 */
package com.jalvelio.kingofthefaceitem.util.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextBitmap implements BitmapProvider {
    private Bitmap bitmap;
    /**
     * Reused across renders. Every paint property that render uses is set again on each call.
     */
    private Paint paint = new Paint();

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void render(String text, float size, Typeface typeface, int color, float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        if (shadowRadius > 0)
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        else
            paint.setShadowLayer(0, 0, 0, shadowColor);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Width is truncated to int. Empty text gives width 0, which createBitmap rejects, so the
        // bitmap is at least 1 pixel wide.
        float width = paint.measureText(text);
        // For metrics top -30 and bottom 8 the height is 38. Drawing at baseline -top = 30 then
        // puts the tallest glyph at row 0.
        float height = fontMetrics.bottom - fontMetrics.top;
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, (int) width), (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawText(text, 0, -fontMetrics.top, paint);

        // A caller still holding the earlier result of getBitmap now has a recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = bmp;
    }
}
