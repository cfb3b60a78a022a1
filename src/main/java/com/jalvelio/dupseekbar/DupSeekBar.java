/*
 * Draws a horizontal track with two handles, each placed by a fraction from 0 to 1 of the track,
 * and lets one touch gesture drag whichever handle lies on the touched side of their midpoint.
 * Every touch move goes through setSeeks, which clamps the pair with enforceMinGap, reports the
 * change to the listener and repaints. Lifting the finger reports the final pair once more through
 * onSeekFinished.
 */
package com.jalvelio.dupseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvelio.kingofthefaceitem.R;

public class DupSeekBar extends View {
    private Paint paint = new Paint();

    private int lineColor = Color.GRAY;
    private int ballColor = Color.parseColor("#0a9a8d");
    private float firstSeek = 0;
    private float secondSeek = 0.6f;

    /**
     * Gesture state saved on ACTION_DOWN; each move is applied relative to these values rather
     * than to the current ones, so small per-event errors do not add up.
     */
    private float touchStartX;
    private float downFirstSeek;
    private float downSecondSeek;
    boolean draggingFirst = false;

    private DupSeekBarListener listener;

    public DupSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DupSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dupseekbar, 0, 0);
        lineColor = a.getColor(R.styleable.dupseekbar_seekbar_line_color, lineColor);
        ballColor = a.getColor(R.styleable.dupseekbar_seekbar_ball_color, ballColor);
        a.recycle();
    }

    /**
     * Clamps first to 0..0.99 and second to 0..1, then restores a 0.01 gap by moving only the
     * handle being dragged, so the other stays put. Example: second at 0.6 and first dragged to
     * 0.7 gives first = 0.6 - 0.01 = 0.59.
     */
    private void enforceMinGap(boolean draggingSecond) {
        if (firstSeek <= 0) {
            firstSeek = 0;
        }
        if (secondSeek <= 0) {
            secondSeek = 0;
        }
        if (firstSeek >= 1) {
            firstSeek = 0.99f;
        }
        if (secondSeek >= 1) {
            secondSeek = 1.0f;
        }
        if (draggingSecond) {
            if (secondSeek <= firstSeek) {
                secondSeek = firstSeek + 0.01f;
            }
        } else {
            if (firstSeek >= secondSeek) {
                firstSeek = secondSeek - 0.01f;
            }
        }
    }



    private void notifySeekFinished() {
        if (listener != null)
            listener.onSeekFinished(firstSeek, secondSeek, draggingFirst);
    }

    /**
     * Stores the raw values, clamps them, then passes the clamped pair to onSeekChanged; isFirst
     * there is true when the first handle moved.
     */
    private void setSeeks(float first, float second, boolean draggingSecond) {
        firstSeek = first;
        secondSeek = second;
        enforceMinGap(draggingSecond);

        if (listener != null)
            listener.onSeekChanged(firstSeek, secondSeek, !draggingSecond);
        invalidate();
    }

    public DupSeekBarListener getDupSeekBarlistener() {
        return listener;
    }

    public float getFirstSeek() {
        return firstSeek;
    }

    public float getSecondSeek() {
        return secondSeek;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(lineColor);
        paint.setStrokeWidth(3.0f);


        // Line
        int left = 8 + this.getPaddingLeft();
        int centerY = this.getMeasuredHeight() / 2;
        // The track is inset 8 px plus padding on each side, the same as the ball radius, so a
        // ball at 0 or 1 stays inside the view. Example: width 216 with no padding gives left 8
        // and right 208, and seek 0.5 maps to 8 + 100 = 108.
        int right = this.getMeasuredWidth() - 8 - this.getPaddingRight();
        canvas.drawLine(left, centerY, right, centerY, paint);

        // Ball

        paint.setColor(ballColor);

        float ballRadius = 8.0f;

        int firstX = (int) (firstSeek * (right - left)) + left;
        canvas.drawCircle(firstX, centerY, ballRadius, paint);

        int secondX = left + (int) (secondSeek * (right - left));
        canvas.drawCircle(secondX, centerY, ballRadius, paint);

        // The thicker segment marks the selected range and is only drawn while the handles are in
        // order.
        if (firstSeek < secondSeek) {
            paint.setColor(ballColor);
            paint.setStrokeWidth(5);
            canvas.drawLine(firstX, centerY, secondX, centerY, paint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int mWidth = this.getMeasuredWidth();
        // Pixel midpoint of the two handles, scaled by the full view width. Example: width 400
        // with seeks 0.2 and 0.6 gives 160, so a touch at x 100 grabs the first handle and a touch
        // at 300 the second.
        int center = (int) ((firstSeek + secondSeek) * mWidth / 2);
        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (x < center) {
                    draggingFirst = true;
                } else {
                    draggingFirst = false;
                }
                touchStartX = x;
                downFirstSeek = firstSeek;
                downSecondSeek = secondSeek;
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingFirst) {
                    // The finger's travel becomes a fraction of the view width: starting at 0.2, a
                    // 40 px move on a 400 px view gives 0.3. The other handle is passed through at
                    // its current value.
                    float newFirstSeek = downFirstSeek + (x - touchStartX) / mWidth;
                    setSeeks(newFirstSeek, secondSeek, false);
                } else {
                    float newSecondSeek = downSecondSeek + (x - touchStartX) / mWidth;
                    setSeeks(firstSeek, newSecondSeek, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                notifySeekFinished();
                break;
        }
        // Returning true for every event, including the down, keeps the move and up events of the
        // gesture coming to this view.
        return true;
    }

    public void setDupSeekBarlistener(DupSeekBarListener dupSeekBarlistener) {
        this.listener = dupSeekBarlistener;
    }

    /**
     * These setters skip enforceMinGap and the listener; they only store the value and schedule a
     * redraw.
     */
    public void setFirstSeek(float seek){
        this.firstSeek = seek;
        invalidate();
    }

    public void setSecondSeek(float seek){
        this.secondSeek = seek;
        invalidate();
    }

}
