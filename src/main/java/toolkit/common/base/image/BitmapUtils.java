/*
 * Bitmap helpers. One turns pixels close to a given colour transparent in a copy, and the other
 * builds unique PNG file names from the time, a counter and the bitmap's size.
 */
package toolkit.common.base.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.concurrent.atomic.AtomicInteger;

public class BitmapUtils {

    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * Returns a new bitmap in which every pixel whose red, green and blue each lie within step of
     * color's is fully transparent. The source is left as it was.
     */
    public static Bitmap applyAlpha(Bitmap src, int color, int step) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Each channel is compared separately and inclusively, and the pixel's alpha is
            // ignored. Example: color (200, 100, 50) with step 10 clears (205, 92, 60) but keeps
            // (211, 100, 50). A negative step clears nothing.
            if (Math.abs(Color.red(pixel) - red) <= step
                    && Math.abs(Color.green(pixel) - green) <= step
                    && Math.abs(Color.blue(pixel) - blue) <= step) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * A PNG file name no other call in this process returns.
     */
    public static String bitmapFileName(Bitmap bitmap) {
        // The process-wide counter separates calls made in the same millisecond, for example
        // bmp<millis>_3_640x480.png.
        return "bmp" + System.currentTimeMillis() + "_" + counter.incrementAndGet()
                + "_" + bitmap.getWidth() + "x" + bitmap.getHeight() + ".png";
    }
}
