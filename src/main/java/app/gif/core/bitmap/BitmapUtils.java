/*
 * Turns a view into an image in two steps: fromView records the view's draw calls into a Picture
 * of the given size, and convert plays that recording into a new ARGB_8888 bitmap, so rasterising
 * can happen apart from recording.
 */
package app.gif.core.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.view.View;

/**
 * Takes a view's look as a frame: fromView records the drawing on the calling (main) thread and
 * convert renders it into a bitmap.
 */
public class BitmapUtils {

    public static Picture fromView(View view, int width, int height) {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        view.draw(canvas);
        picture.endRecording();
        return picture;
    }

    public static Bitmap convert(Picture picture) {
        // Math.max keeps the bitmap at least 1 pixel each way, so a 0 by 40 picture gives a blank
        // 1 by 40 bitmap instead of a failed create.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, picture.getWidth()), Math.max(1, picture.getHeight()),
                Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(picture);
        return bitmap;
    }
}
