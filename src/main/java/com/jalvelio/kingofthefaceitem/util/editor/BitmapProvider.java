/*
 * Supplies the bitmap that a TransformController pads, draws and transforms on each draw call.
 */
package com.jalvelio.kingofthefaceitem.util.editor;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap();
}
