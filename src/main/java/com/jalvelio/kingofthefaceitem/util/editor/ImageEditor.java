/*
 * Holds the image being edited and applies touch-driven edit modes to it: freehand painting, color
 * picking, and placing text or a sticker through two TransformController overlays. workBitmap is
 * the committed image. refreshPreview copies it, draws the overlay for the current mode on the
 * copy and shows the copy in the preview ImageView, and commitEdit adopts that copy as the new
 * workBitmap. setBaseBitmap must run before touch, text or sticker calls have any effect, and
 * setPreview must run before previews or commits. While recording is on, each committed text or
 * sticker overlay is stored as a BitmapAction, so replayActions can draw it again.
 */
package com.jalvelio.kingofthefaceitem.util.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evdetra.android.LibLog;

import java.util.ArrayList;
import java.util.List;

public class ImageEditor {
    /**
     * Snapshot of workBitmap taken when PAINT or ALPHA mode is set; resetToOriginal copies it
     * back.
     */
    private Bitmap originalBitmap;
    /**
     * workBitmap plus the active overlay. Every refreshPreview rebuilds it, and commitEdit takes
     * it as the new workBitmap.
     */
    private Bitmap previewBitmap;
    private Mode mode = Mode.EMPTY;
    /**
     * Radius in pixels of each painted dot. The connecting strokes use twice this width, so they
     * match the dot diameter.
     */
    private int paintSize = 5;
    private Paint paint = new Paint();
    /**
     * Previous paint point in bitmap pixels, or -1 when the current stroke has no earlier point to
     * join.
     */
    private int lastX = -1, lastY = -1;
    private int textColor = Color.parseColor("#000000");
    private String text = "";
    private Typeface typeface = null;
    private boolean recordActions = false;
    private float shadowRadius = -1;
    /**
     * Shadow offset and color, passed to every text render together with shadowRadius.
     */
    private float shadowDx=1;
    private float shadowDy=1;
    private int shadowColor = Color.BLACK;
    /**
     * Committed overlays in commit order; they are added only while recordActions is true.
     */
    private ArrayList<BitmapAction> actions = new ArrayList<BitmapAction>();
    private int pickedColor = Color.parseColor("#ffffff");
    private ImageView previewView;
    /**
     * Committed mutable ARGB_8888 image that painting and commits write into; it stays null until
     * setBaseBitmap.
     */
    private Bitmap workBitmap;
    private ColorListener colorListener;
    private TransformController textController = new TransformController();
    private TransformController stickerController;
    /**
     * Each controller gets its own provider type. setText, setTypeface, setTextColor and
     * setStickerBitmap cast the providers back to TextBitmap and BitmapContent, so the two must
     * not be swapped. Passing this lets a controller call commitEdit when its end handle is
     * released.
     */
    public ImageEditor() {
        textController.setProvider(new TextBitmap());
        textController.setEditor(this);
        stickerController = new TransformController();
        stickerController.setProvider(new BitmapContent());
        stickerController.setEditor(this);
    }

    /**
     * Setting PAINT or ALPHA replaces the snapshot with a fresh copy of workBitmap, so
     * resetToOriginal undoes only the changes made since the mode was last set.
     */
    private void applyMode() {
        switch (mode) {
            case PAINT:
            case ALPHA:
                if (originalBitmap != null) {
                    originalBitmap.recycle();
                }
                if (workBitmap != null) {
                    originalBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                break;
            default:
                break;
        }
        refreshPreview();
    }

    public void applyActions(List<BitmapAction> actions) {
        if (workBitmap == null) {
            return;
        }

        // Draws each action's padded bitmap through its stored matrix straight onto workBitmap in
        // list order, so later actions cover earlier ones.
        for (BitmapAction action : actions) {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Canvas temp = new Canvas(workBitmap);
            temp.drawBitmap(action.getBitmap(), action.getMatrix(), paint);
        }
        refreshPreview();
    }

    /**
     * Draws every recorded action again onto the current workBitmap, for example onto a new image
     * set with setBaseBitmap. An empty list changes nothing.
     */
    public void replayActions() {
        LibLog.verbose("saveActions:" + actions);
        if (actions.size() > 0) {
            applyActions(actions);
        }
    }

    public void refreshPreview() {
        if (previewView == null || workBitmap == null) {
            return;
        }
        // Works on a copy, so the overlay and its handles never reach workBitmap before
        // commitEdit.
        previewBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas drawTemp = new Canvas(previewBitmap);
        switch (mode) {
            case TEXT:
                if (textController != null) {
                    textController.draw(drawTemp);
                }
                break;
            case IMAGE:
                if (stickerController != null) {
                    stickerController.draw(drawTemp);
                }
                break;
            default:
                break;
        }
        previewView.setImageBitmap(previewBitmap);
    }

    public Bitmap getBitmap() {
        return workBitmap;
    }

    public int getTextColor() {
        return textColor;
    }

    public Mode getMode() {
        return mode;
    }

    public int getPaintColor() {
        return paint.getColor();
    }

    /**
     * Only PAINT and ALPHA keep a snapshot. In other modes, or before a snapshot was taken, the
     * call does nothing.
     */
    public void resetToOriginal() {
        switch (mode) {
            case PAINT:
            case ALPHA:
                if (originalBitmap != null) {
                    workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    refreshPreview();
                }
                break;
            default:
                break;
        }
    }

    /**
     * shadowRadius is -1 when off and 1 when on, and is passed on to the text renderer.
     */
    public boolean hasShadow() {
        return shadowRadius != -1;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        applyMode();
    }

    /**
     * Handles are hidden first, so the refreshed preview, which becomes workBitmap, carries the
     * overlay without them; afterwards they are shown again and the preview is redrawn. Requires a
     * preview view: without one refreshPreview returns early, and workBitmap would then take
     * whatever previewBitmap last held.
     */
    public void commitEdit() {
        if (textController != null) {
            textController.setShowHandles(false);
        }
        if (stickerController != null) {
            stickerController.setShowHandles(false);
        }
        refreshPreview();
        workBitmap = previewBitmap;
        if (recordActions) {
            BitmapAction action = new BitmapAction();
            switch (mode) {
                case TEXT:
                    // Stores the same padded bitmap that draw renders, because the controller
                    // matrix maps padded-bitmap coordinates. The matrix is copied because the
                    // controller keeps changing its own and reset clears it.
                    action.setBitmap(textController.padBitmap(textController.getProvider().getBitmap()));
                    Matrix textMatrix = new Matrix(textController.getMatrix());
                    action.setMatrix(textMatrix);
                    actions.add(action);
                    break;
                case IMAGE:
                    action.setBitmap(stickerController.padBitmap(stickerController.getProvider().getBitmap()));
                    Matrix stickerMatrix = new Matrix(stickerController.getMatrix());
                    action.setMatrix(stickerMatrix);
                    actions.add(action);
                    break;
                default:
                    break;
            }
        }
        if (textController != null) {
            textController.setShowHandles(true);
        }
        if (stickerController != null) {
            stickerController.setShowHandles(true);
        }
        refreshPreview();
    }

    /**
     * xFactor and yFactor are touch positions as fractions of the bitmap size; for example, 0.5
     * and 0.25 on an 800x600 workBitmap give pixel (400, 150). PAINT, TEXT and IMAGE refresh the
     * preview afterwards, while ALPHA and EMPTY return without refreshing.
     */
    public void onTouch(MotionEvent event, float xFactor, float yFactor) {
        int touchX = 0;
        int touchY = 0;
        int viewWidth=0, viewHeight=0;
        if (workBitmap != null) {
            viewWidth = workBitmap.getWidth();
            viewHeight = workBitmap.getHeight();
        }

        switch (mode) {
            case PAINT:
                switch (event.getAction()) {
                    // Down and up both clear the previous point, so a new stroke never joins the
                    // end of the last one.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        lastX = -1;
                        lastY = -1;
                        break;
                    default:
                        break;
                }
                if (workBitmap != null) {
                    Canvas paintingCanvas = new Canvas(workBitmap);
                    touchX = (int)(viewWidth*xFactor);
                    touchY = (int)(viewHeight*yFactor);
                    // Each event stamps a dot and, when a previous point exists, draws a line back
                    // to it, so fast moves stay continuous.
                    paintingCanvas.drawCircle(touchX, touchY, paintSize, paint);
                    if (lastX != -1 && lastY != -1) {
                        // The stroke width is set on the shared paint, so it stays at twice
                        // paintSize for later strokes.
                        paint.setStrokeWidth(paintSize * 2);
                        paintingCanvas.drawLine(touchX, touchY, lastX, lastY, paint);
                    }
                    lastX = touchX;
                    lastY = touchY;
                } else {
                    return;
                }

                break;
            case ALPHA:
                if (workBitmap != null) {
                    touchX = (int)(viewWidth*xFactor);
                    touchY = (int)(viewHeight*yFactor);
                    Rect workBitmapRect = new Rect(0, 0, workBitmap.getWidth(), workBitmap.getHeight());
                    // A touch outside the bitmap leaves pickedColor unchanged and notifies no
                    // listener.
                    if (workBitmapRect.contains(touchX, touchY)) {
                        pickedColor = workBitmap.getPixel(touchX, touchY);
                        if (colorListener != null) {
                            colorListener.onColorPicked(pickedColor);
                        }
                    }
                }
                return;
            case TEXT:
                if (textController != null) {
                    textController.onTouch(event,xFactor,yFactor,viewWidth,viewHeight);
                }else{
                    return;
                }
                break;
            case IMAGE:
                if (stickerController != null) {
                    stickerController.onTouch(event,xFactor,yFactor,viewWidth,viewHeight);
                }else{
                    return;
                }
                break;
            default:
                return;
        }
        refreshPreview();
    }

    /**
     * Resets the sticker transform, so a new bitmap starts at the identity transform with its
     * padded box at the image's top-left corner.
     */
    public void setStickerBitmap(Bitmap bitmap) {
        if (stickerController != null) {
            ((BitmapContent) stickerController.getProvider()).setBitmap(bitmap);
            stickerController.reset();
        }
        refreshPreview();
    }

    /**
     * Text is rendered at one eighth of workBitmap's height (for example 100 for an 800-pixel-high
     * image), and the transform is reset. Without a base bitmap, only the stored text changes.
     */
    public void setText(String text) {
        this.text = text;
        if (textController != null && workBitmap != null) {
            ((TextBitmap) textController.getProvider()).render(this.text, workBitmap.getHeight() / 8.0F, typeface, textColor, shadowRadius,shadowDx,shadowDy,shadowColor);
            textController.reset();
        }
        refreshPreview();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Sets textColor only, and keeps the current transform.
        if (textController != null && workBitmap != null) {
            ((TextBitmap) textController.getProvider()).render(text, workBitmap.getHeight() / 8.0F, typeface, this.textColor, shadowRadius,shadowDx,shadowDy,shadowColor);
        }
        refreshPreview();
    }

    /**
     * Renders again with the new typeface and, unlike setTextColor, resets the transform.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (textController != null && workBitmap != null) {
            ((TextBitmap) textController.getProvider()).render(text, workBitmap.getHeight() / 8.0F, this.typeface, textColor, shadowRadius,shadowDx,shadowDy,shadowColor);
            textController.reset();
        }
        refreshPreview();
    }

    /**
     * Copies to a mutable ARGB_8888 bitmap so canvases can draw into it, and sets the handle size
     * to a twentieth of the shorter side, for example 36 for 1080x720. Both transforms are reset;
     * the preview is not refreshed and recorded actions are kept.
     */
    public void setBaseBitmap(Bitmap baseBitmap) {
        workBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int handleSize=((baseBitmap.getWidth()>baseBitmap.getHeight())?baseBitmap.getHeight():baseBitmap.getWidth())/20;
        if (textController != null) {
            textController.reset();
            textController.setHandleSize(handleSize);
        }
        if (stickerController != null) {
            stickerController.reset();
            stickerController.setHandleSize(handleSize);
        }
    }

    public void setHandleColor(int handleColor) {
        if (textController != null) {
            textController.setHandleColor(handleColor);
        }
        if (stickerController != null) {
            stickerController.setHandleColor(handleColor);
        }
    }

    public void setPreview(ImageView previewView) {
        this.previewView = previewView;
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    public void setPaintColor(int paintColor) {
        this.paint.setColor(paintColor);
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }

    /**
     * Only commits made while this is true are added to the action list.
     */
    public void setRecordActions(boolean recordActions) {
        this.recordActions = recordActions;
    }

    /**
     * Takes effect at the next text render from setText, setTextColor or setTypeface.
     */
    public void setShadow(boolean isShadow) {
        this.shadowRadius = isShadow?1:-1;
    }

    public interface ColorListener {
        void onColorPicked(int color);
    }

    public enum Mode {
        TEXT, IMAGE, PAINT, ALPHA, EMPTY
    }
}
