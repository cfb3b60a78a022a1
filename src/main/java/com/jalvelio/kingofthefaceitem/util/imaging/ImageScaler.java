/*
 * Decodes image bytes, scales the image so its longer side equals size, and encodes it again as a
 * JPEG at quality 100.
 */
package com.jalvelio.kingofthefaceitem.util.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageScaler {
    public static byte[] scaleJpeg(byte[] data, int size) {
        Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        boolean widerThanHigher = width >= height;
        // The longer side sets the factor. For example, 4000x3000 with size 1000 gives 0.25 and a
        // 1000x750 result; a smaller image is scaled up.
        float scaledFactor = widerThanHigher ? (float) size / width : (float) size / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaledFactor, scaledFactor);
        // The filter flag smooths the resampling.
        Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

        byte[] out = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            return out;
        }
        scaledBitmap.recycle();
        return out;
    }
}
