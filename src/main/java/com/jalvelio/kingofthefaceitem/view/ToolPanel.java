/*
 * bind must run first, since every other method uses the bound views. ACTION_DOWN picks a drag
 * mode and snapshots position, translation, scale and centre distance, which MOVE and UP then
 * measure from.
 */
package com.jalvelio.kingofthefaceitem.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * A frame around one piece of content: dragging the frame moves it, dragging the size handle
 * scales it about its centre, and a tap on the commit handle reports the content to the listener.
 * Touches come in screen coordinates.
 */
public class ToolPanel {

    private static final int NONE = 0, MOVE = 1, SIZE = 2, COMMIT = 3;

    private View root, content, sizeHandle, commitHandle;
    private boolean collapsible;
    private ToolPanelListener listener;
    private int drag = NONE;
    private float downX, downY, downTranslationX, downTranslationY, downScale, downDistance;
    private Rect rect = new Rect();

    /**
     * A handle id that is not found leaves that view null: hits treats it as a miss, but reset and
     * show need both handles.
     */
    public void bind(View root, int contentId, int sizeHandleId, int commitId) {
        this.root = root;
        content = root.findViewById(contentId);
        sizeHandle = root.findViewById(sizeHandleId);
        commitHandle = root.findViewById(commitId);
    }

    /**
     * A collapsible panel hides its handles on reset, so that the content alone is seen until
     * show is called.
     */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void setListener(ToolPanelListener listener) {
        this.listener = listener;
    }

    public void onTouch(MotionEvent event, float screenX, float screenY) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the frame, so a touch that hits both a handle and the
                // frame counts as the handle.
                if (hits(commitHandle, screenX, screenY)) {
                    drag = COMMIT;
                } else if (hits(sizeHandle, screenX, screenY)) {
                    drag = SIZE;
                } else if (hits(root, screenX, screenY)) {
                    drag = MOVE;
                } else {
                    drag = NONE;
                }
                downX = screenX;
                downY = screenY;
                downTranslationX = root.getTranslationX();
                downTranslationY = root.getTranslationY();
                downScale = root.getScaleX();
                downDistance = distanceFromCentre(screenX, screenY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == MOVE) {
                    // Offsets are taken from the DOWN snapshot: down at (100, 100) with
                    // translation (20, 0), then moving to (130, 90), gives translation (50, -10).
                    root.setTranslationX(downTranslationX + screenX - downX);
                    root.setTranslationY(downTranslationY + screenY - downY);
                } else if (drag == SIZE && downDistance > 0) {
                    // Scale follows the distance from the centre: scale 1.0 at distance 50, now 75
                    // away, gives 1.5 on both axes.
                    float scale = downScale * distanceFromCentre(screenX, screenY) / downDistance;
                    root.setScaleX(scale);
                    root.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A commit needs both the down and the up on the commit handle, so sliding off
                // before lifting cancels it.
                if (drag == COMMIT && hits(commitHandle, screenX, screenY) && listener != null) {
                    listener.onCommit(content);
                }
                drag = NONE;
                break;
            default:
                break;
        }
    }

    public void reset() {
        drag = NONE;
        if (collapsible) {
            // INVISIBLE handles fail the visibility test in hits, so touches there fall through to
            // the frame test.
            sizeHandle.setVisibility(View.INVISIBLE);
            commitHandle.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
        sizeHandle.setVisibility(View.VISIBLE);
        commitHandle.setVisibility(View.VISIBLE);
    }

    private boolean hits(View view, float screenX, float screenY) {
        // A view fully off screen has no visible rect, so it never hits.
        return view != null && view.getVisibility() == View.VISIBLE
                && view.getGlobalVisibleRect(rect) && rect.contains((int) screenX, (int) screenY);
    }

    private float distanceFromCentre(float screenX, float screenY) {
        root.getGlobalVisibleRect(rect);
        return (float) Math.hypot(screenX - rect.exactCenterX(), screenY - rect.exactCenterY());
    }

    public interface ToolPanelListener {
        void onCommit(View widget);
    }
}
