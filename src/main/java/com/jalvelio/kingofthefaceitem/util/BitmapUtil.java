/*
 * Turns bitmaps into PNG byte arrays, either as given or after scaling to a thumbnail 100 pixels
 * wide; ShareUtil uses both for share thumbnails.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtil {

    public static byte[] bitmapToPngBytes(Bitmap bm, boolean isRecycle) {
        //压缩为png，保留透明通道
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality argument 100 and transparency is kept.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (isRecycle) {
            bm.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static byte[] scaledThumbnailBytes(File gifFile, boolean isRecycle){
        //缩放到100像素宽后压缩为png
        Bitmap bit = BitmapFactory.decodeFile(gifFile.getPath());
        float width = bit.getWidth();
        // Height keeps the aspect ratio at width 100: a 400x300 image gives 300 / 400 * 100 = 75.
        // The float width is needed here, because int division would truncate 300 / 400 to 0.
        int bheight = (int) (bit.getHeight() / width * 100f);
        Bitmap bt = Bitmap.createScaledBitmap(bit, 100, bheight, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bt.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (isRecycle) {
            bt.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
