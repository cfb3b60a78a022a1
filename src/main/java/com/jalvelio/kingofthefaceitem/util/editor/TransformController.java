/*
 * Places a provider's bitmap on the image through a Matrix that the user changes by touch, and
 * draws the result with optional handles. padBitmap wraps the content in a margin that holds an
 * outline and two handle circles, and records the control points in that padded space. draw pads
 * again on every call, so onTouch relies on a draw having run to know those points. The matrix is
 * always rebuilt by mapping two control points, the padded center and the top-right handle, to
 * where the user has dragged them. This gives translation, rotation and uniform scale. Releasing
 * the end handle asks the owning ImageEditor to commit.
 */
package com.jalvelio.kingofthefaceitem.util.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

public class TransformController {
    private BitmapProvider provider;
    /**
     * Maps padded-bitmap coordinates to workBitmap pixels; it is the identity after reset.
     */
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private int strokeWidth = 1;
    private int handleSize = 20;
    private boolean showHandles = true;
    /**
     * Outline rectangle in padded-bitmap coordinates, used for the body hit test.
     */
    private Quad quad = new Quad(0,0,0,0);
    /**
     * Outline corners in padded space: the start handle is top right, the end handle bottom right,
     * and the start and end corners top left and bottom left.
     */
    private Point startHandle = new Point();
    private Point startCorner = new Point();
    private Point endHandle = new Point();
    private Point endCorner = new Point();
    /**
     * Fixed control points in padded space, the center and the start handle. padBitmap sets them,
     * and they are the source points of setPolyToPoly.
     */
    private int originX = 0, originY = 0;
    private int handleX = 0;
    private int handleY = 0;
    /**
     * Where the control points sit during the current drag, in workBitmap pixels; -1 means they
     * are not yet seeded.
     */
    private int currentOriginX = -1;
    private int currentOriginY = -1;
    private int currentHandleX = -1;
    private int currentHandleY = -1;
    /**
     * Control-point positions after the last finished drag, which each new drag offsets from; -1
     * until seeded.
     */
    private int savedOriginX = -1;
    private int savedOriginY = -1;
    private int savedHandleX = -1;
    private int savedHandleY = -1;
    /**
     * Touch position at ACTION_DOWN, the base for move deltas.
     */
    private int touchX, touchY;
    private int dragMode;
    private int handleColor = Color.BLACK;
    private ImageEditor editor;

    /**
     * Maps the four outline corners through the matrix so the handles follow the content.
     * drawLines on the eight values draws two segments, start handle to end handle and start
     * corner to end corner; the two drawLine calls close the rectangle.
     */
    private void drawHandles(Canvas canvas) {
        paint.setColor(handleColor);
        float pts[]=new float[8];
        pts[0] = startHandle.x;
        pts[1] = startHandle.y;
        pts[2] = endHandle.x;
        pts[3] = endHandle.y;
        pts[4] = startCorner.x;
        pts[5] = startCorner.y;
        pts[6] = endCorner.x;
        pts[7] = endCorner.y;
        matrix.mapPoints(pts);

        canvas.drawCircle(pts[0], pts[1], handleSize, paint);
        canvas.drawCircle(pts[2], pts[3], handleSize, paint);
        canvas.drawLines(pts, paint);
        canvas.drawLine(pts[4], pts[5], pts[0], pts[1], paint);
        canvas.drawLine(pts[6], pts[7], pts[2], pts[3], paint);
        // White glyphs inside the handles. The start handle gets a diagonal with short strokes at
        // both ends, and the end handle a diagonal with strokes at its lower-left end only.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        canvas.drawLines(new float[]{pts[0] + handleSize / 2, pts[1] - handleSize / 2, pts[0] - handleSize / 2, pts[1] + handleSize / 2}, paint);
        canvas.drawLines(new float[]{pts[0] - handleSize / 2, pts[1] + handleSize / 2, pts[0] - handleSize / 2, pts[1]}, paint);
        canvas.drawLines(new float[]{pts[0] - handleSize / 2, pts[1] + handleSize / 2, pts[0], pts[1] + handleSize / 2}, paint);
        canvas.drawLines(new float[]{pts[0] + handleSize / 2, pts[1] - handleSize / 2, pts[0] + handleSize / 2, pts[1]}, paint);
        canvas.drawLines(new float[]{pts[0] + handleSize / 2, pts[1] - handleSize / 2, pts[0], pts[1] - handleSize / 2}, paint);

        canvas.drawLines(new float[]{pts[2] + handleSize / 2, pts[3] - handleSize / 2, pts[2] - handleSize / 2, pts[3] + handleSize / 2}, paint);
        canvas.drawLines(new float[]{pts[2] - handleSize / 2, pts[3] + handleSize / 2, pts[2] - handleSize / 2, pts[3]}, paint);
        // Restores color and stroke width, because the same paint draws the content bitmap.
        paint.setColor(handleColor);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * True when the touch lies within handleSize, the circle radius, of the mapped handle center.
     * For example, with handleSize 20, a handle at (300, 40) and a touch at (310, 55), the
     * distance is about 18, so it counts as a hit.
     */
    private boolean isNearEndHandle(int touchX, int touchY) {
        float pts[] = new float[2];
        pts[0] = endHandle.x;
        pts[1] = endHandle.y;
        matrix.mapPoints(pts);
        return Math.sqrt(Math.pow(touchY - pts[1], 2) + Math.pow(touchX - pts[0], 2)) < handleSize;
    }

    private boolean isNearStartHandle(int touchX, int touchY) {
        float pts[] = new float[2];
        pts[0] = startHandle.x;
        pts[1] = startHandle.y;
        matrix.mapPoints(pts);
        return Math.sqrt(Math.pow(touchY - pts[1], 2) + Math.pow(touchX - pts[0], 2)) < handleSize;
    }

    /**
     * Sets the matrix back to the identity and all tracked points to -1, so the next touch seeds
     * them again from the padded-space control points.
     */
    public void reset(){
        matrix.reset();
        currentOriginX = -1;
        currentOriginY = -1;
        currentHandleX = -1;
        currentHandleY = -1;
        savedOriginX = -1;
        savedOriginY = -1;
        savedHandleX = -1;
        savedHandleY = -1;
    }

    public BitmapProvider getProvider() {
        return provider;
    }

    /**
     * Adds a margin of twice handleSize on each side and draws the content inside it; the outline
     * sits handleSize in from the edges. For example, a 200x100 bitmap with handleSize 20 gives a
     * 280x180 mask, center (140, 90), start handle (260, 20), end handle (260, 140) and corners
     * (20, 20) and (20, 140). Each call overwrites the control-point fields.
     */
    public Bitmap padBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Bitmap mask = Bitmap.createBitmap(width + 4 * handleSize, height + 4 * handleSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        originX = mask.getWidth() / 2;
        originY = mask.getHeight() / 2;
        handleX = handleSize * 3 + width;
        handleY = handleSize;
        canvas.drawBitmap(bitmap, handleSize * 2, handleSize * 2, paint);
        quad.setCorners(handleSize, handleSize, handleSize * 3 + width, handleSize * 3 + height);
        startHandle.set(handleSize * 3 + width, handleSize);
        endHandle.set(handleSize * 3 + width, handleSize * 3 + height);
        startCorner.set(handleSize, handleSize);
        endCorner.set(handleSize, handleSize * 3 + height);
        return mask;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Draws nothing while the provider has no bitmap. Handles are drawn in image space, after the
     * matrix has placed the mask.
     */
    public void draw(Canvas dest) {
        Bitmap content = provider.getBitmap();
        if (content != null) {
            Bitmap mask = padBitmap(content);
            dest.drawBitmap(mask, matrix, paint);
            if (showHandles) {
                drawHandles(dest);
            }
        }
    }

    /**
     * width and height are the workBitmap size, so touch positions are image pixels, as in
     * ImageEditor.onTouch.
     */
    public void onTouch(MotionEvent event, float xFactor, float yFactor, int width, int height) {
        int touchX=(int)(xFactor*width);
        int touchY=(int)(yFactor*height);
        // The body hit test uses the outline mapped into image space.
        Quad transformedQuad = new Quad(quad);
        transformedQuad.transform(matrix);
        boolean gotHandle = false;
        float mappedHandles[] = new float[4];
        mappedHandles[0] = originX;
        mappedHandles[1] = originY;
        mappedHandles[2] = handleX;
        mappedHandles[3] = handleY;
        matrix.mapPoints(mappedHandles);
        // Seeds unset points from the padded-space values. These also serve as image pixels,
        // because the matrix starts as the identity.
        if (currentOriginX == -1) {
            currentOriginX = originX;
            currentOriginY = originY;
        }
        if (currentHandleX == -1) {
            currentHandleX = handleX;
            currentHandleY = handleY;
        }
        if (savedOriginX == -1) {
            savedOriginX = originX;
            savedOriginY = originY;
        }
        if (savedHandleX == -1) {
            savedHandleX = handleX;
            savedHandleY = handleY;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            this.touchX = touchX;
            this.touchY = touchY;
                    // 1 整体移动, 2 拖动起始控制点, 3 确认编辑, 4 未命中
                    if (transformedQuad.contains(touchX, touchY)) {
                        dragMode = 1;
                        gotHandle = true;
                    }

                    // The checks run in order and later hits override earlier ones, so the end
                    // handle wins over the start handle, and both win over the body.
                    if (isNearStartHandle(touchX, touchY)) {
                        dragMode = 2;
                        gotHandle = true;
                    }

                    if (isNearEndHandle(touchX, touchY)) {
                        dragMode = 3;
                        gotHandle = true;
                    }

                    if (!gotHandle) {
                        dragMode = 4;
                    }

                break;
            case MotionEvent.ACTION_MOVE:
                switch (dragMode) {
                    // A body drag shifts both control points by the touch delta from their saved
                    // positions, which is a pure translation.
                    case 1:
                        currentOriginX = savedOriginX + touchX - this.touchX;
                        currentOriginY = savedOriginY + touchY - this.touchY;
                        currentHandleX = savedHandleX + touchX - this.touchX;
                        currentHandleY = savedHandleY + touchY - this.touchY;
                        break;
                    // A start-handle drag moves only the handle while the center stays put, so the
                    // two-point mapping rotates and scales about the center. For example, with
                    // center (140, 90), dragging the handle from (260, 20) to (380, -50) doubles
                    // the size.
                    case 2:
                        currentHandleX = savedHandleX + touchX - this.touchX;
                        currentHandleY = savedHandleY + touchY - this.touchY;
                        break;
                }
                // Rebuilt from scratch on each move from the fixed source points, so the transform
                // is absolute rather than accumulated. In modes 3 and 4 the points are unchanged,
                // so the matrix comes out the same.
                matrix.setPolyToPoly(new float[]{originX, originY, handleX, handleY}, 0,
                        new float[]{currentOriginX, currentOriginY, currentHandleX, currentHandleY}, 0, 2);
                break;
            case MotionEvent.ACTION_UP:
                switch (dragMode) {
                    // Falls through, so a body drag saves both points and a handle drag saves only
                    // the handle.
                    case 1:
                        savedOriginX = currentOriginX;
                        savedOriginY = currentOriginY;
                    case 2:
                        savedHandleX = currentHandleX;
                        savedHandleY = currentHandleY;
                        break;
                    // Commits on release after any touch that began on the end handle, wherever
                    // the finger lifts.
                    case 3:
                        if (editor != null) {
                            editor.commitEdit();
                        }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void setProvider(BitmapProvider provider) {
        this.provider = provider;
    }

    public void setHandleColor(int handleColor) {
        this.handleColor = handleColor;
    }

    public void setShowHandles(boolean showHandles) {
        this.showHandles = showHandles;
    }

    public void setEditor(ImageEditor editor) {
        this.editor = editor;
    }

    public void setHandleSize(int handleSize) {
        this.handleSize = handleSize;
    }
}
