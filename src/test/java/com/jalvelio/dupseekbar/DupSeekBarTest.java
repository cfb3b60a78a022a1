/*
 * Drives DupSeekBar, a seek bar with two handles, with synthetic touches on a view measured at 200
 * by 40 px. It checks the values reported through DupSeekBarListener and the getters. The listener
 * logs each change and finish with both values to two decimals, and logs the isFirst flag
 * separately, so values and the moving handle can be asserted on their own.
 */
package com.jalvelio.dupseekbar;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DupSeekBarTest {
    private final List<String> events = new ArrayList<>();
    private final List<Boolean> firstFlags = new ArrayList<>();

    private DupSeekBar bar() {
        // The bar is only measured, never laid out; the expected values below are in proportion to
        // its 200 px width.
        DupSeekBar bar = new DupSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.setDupSeekBarlistener(new DupSeekBarListener() {
            public void onSeekChanged(float first, float second, boolean isFirst) {
                events.add(String.format("changed %.2f %.2f", first, second));
                firstFlags.add(isFirst);
            }

            public void onSeekFinished(float first, float second, boolean isFirst) {
                events.add(String.format("finished %.2f %.2f", first, second));
                firstFlags.add(isFirst);
            }
        });
        return bar;
    }

    private void touch(View view, int action, float x) {
        // Each event is placed at y 20, the vertical middle of the 40 px bar; it is recycled right
        // after dispatch because MotionEvent objects are pooled.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 20, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pressLeftOfMidpointDragsFirstHandle() {
        DupSeekBar bar = bar();
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 50);
        touch(bar, MotionEvent.ACTION_UP, 50);
        // Moving from 10 to 50 px sets the first value to 0.20 while the second stays at 0.60; the
        // UP event reports the same pair as a finish.
        assertEquals("[changed 0.20 0.60, finished 0.20 0.60]", events.toString());
    }

    @Test
    public void handlesKeepTheirGapAndStayOnTheTrack() {
        DupSeekBar bar = bar();
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 190);
        // Dragging far to the right stops the first value at 0.59, one hundredth below the
        // second's 0.60, so the handles never meet.
        assertEquals(0.59f, bar.getFirstSeek(), 0.001f);
        touch(bar, MotionEvent.ACTION_MOVE, -50);
        // Dragging past the start of the track clamps to 0.
        assertEquals(0f, bar.getFirstSeek(), 0);

        // A press at 150 px is taken by the second handle; no UP is needed between the two
        // gestures.
        touch(bar, MotionEvent.ACTION_DOWN, 150);
        touch(bar, MotionEvent.ACTION_MOVE, 250);
        assertEquals(1f, bar.getSecondSeek(), 0);
        touch(bar, MotionEvent.ACTION_MOVE, -100);
        // The second handle stops at 0.01, one hundredth above the first at 0, and pushing it left
        // does not move the first.
        assertEquals(0.01f, bar.getSecondSeek(), 0.001f);
        assertEquals(0f, bar.getFirstSeek(), 0);
    }

    @Test
    public void finishNamesTheDraggedHandleLikeChange() {
        DupSeekBar bar = bar();
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 30);
        touch(bar, MotionEvent.ACTION_UP, 30);
        touch(bar, MotionEvent.ACTION_DOWN, 150);
        touch(bar, MotionEvent.ACTION_MOVE, 160);
        touch(bar, MotionEvent.ACTION_UP, 160);
        // The change and the finish of each gesture carry the same isFirst flag: true twice for
        // the press at 10 px, false twice for the press at 150 px.
        assertEquals("[true, true, false, false]", firstFlags.toString());
    }
}
