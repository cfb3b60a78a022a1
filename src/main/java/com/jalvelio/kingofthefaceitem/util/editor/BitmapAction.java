/*
 * Holds one recorded edit: a bitmap and the matrix that places it. ImageEditor.commitEdit fills it
 * in, and applyActions draws it back onto the work image.
 */
package com.jalvelio.kingofthefaceitem.util.editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapAction {
    private Bitmap bitmap;
    private Matrix matrix;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public String toString() {
        // Labels the bitmap as actionContent in the output.
        return "BitmapAction{" +
                "actionContent=" + bitmap +
                ", matrix=" + matrix +
                '}';
    }
}
