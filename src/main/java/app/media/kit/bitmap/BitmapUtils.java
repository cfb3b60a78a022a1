/*
 * Flattens a bitmap's alpha for GIF output; adjust copies the pixels into a new ARGB_8888 bitmap
 * and leaves the source unchanged.
 */
package app.media.kit.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtils {

    /**
     * Stands for "no pixel" in a frame; the GIF encoder is given the same colour as its
     * transparent background.
     */
    public static final int BACKGROUND = 0xfff7f7f9;

    /**
     * Prepares a frame for a GIF, which has no partial transparency: pixels less than half opaque
     * become BACKGROUND, the others fully opaque.
     */
    public static Bitmap adjust(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // All width * height pixels are held at once: a 1000 by 1000 frame needs 4 MB of ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The cut is at 128: alpha 127 becomes BACKGROUND, while alpha 128 keeps its colour
            // with alpha forced to 0xff.
            pixels[i] = Color.alpha(pixels[i]) < 0x80 ? BACKGROUND : pixels[i] | 0xff000000;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
