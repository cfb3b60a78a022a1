/*
 * A BitmapProvider whose bitmap can be set. ImageEditor uses it as the sticker source; getBitmap
 * returns null until it is set.
 */
package com.jalvelio.kingofthefaceitem.util.editor;

import android.graphics.Bitmap;

public class BitmapContent implements BitmapProvider {
    private Bitmap bitmap;

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
