/*
 * Tests ShakeGroup implementations and KeyframeAnimator without a MagicTextView. bind populates a
 * group with text, gives each character its own TextView in a FrameLayout, and hands each view and
 * its params to the group. animate then changes those params, and top reads them back. The
 * keyframe test samples a two-segment scaleX track at several times and checks the BoolHolder
 * flag, which reports whether a property has keyframes at all.
 */
package app.shake;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.shake.keyframe.KeyframeAnimator;
import b.d.a.holder.BoolHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeTest {

    /**
     * populate must come first, because size() reflects the populated text. Views sit 20 px apart
     * horizontally, all at the given top margin.
     */
    private void bind(ShakeGroup group, String text, int top) {
        group.populate(text);
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < group.size(); i++) {
            TextView view = new TextView(frame.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.leftMargin = 20 * i;
            params.topMargin = top;
            frame.addView(view, params);
            group.bindView(i, view, params);
        }
    }

    private int top(ShakeGroup group, int i) {
        return ((FrameLayout.LayoutParams) group.getItem(i).getView().getLayoutParams()).topMargin;
    }

    @Test
    public void jitterRangeIsCappedAtTheTopMargin() {
        ShakeGroup group = new JitterGroup(5, 25, 0);
        bind(group, "a", 2);
        group.animate(80);
        // With only 2 px of top margin, the 5 px lift is capped, and the test expects 0 rather
        // than a negative margin.
        assertEquals(0, top(group, 0));
    }

    @Test
    public void jitterWithNoTopMarginStaysInPlace() {
        ShakeGroup group = new JitterGroup(5, 25, 0);
        bind(group, "ab", 0);
        group.animate(80);
        // A top margin of 0 leaves no room to rise, so the character stays at 0.
        assertEquals(0, top(group, 1));
    }

    @Test
    public void keyframesSampleSegmentsAndLoop() {
        KeyframeAnimator animator = KeyframeAnimator.builder()
                .scaleXTo(0, 1, 300).scaleXTo(1, 0.5f, 200).build();
        BoolHolder ok = new BoolHolder();
        assertEquals(0.5f, animator.getScaleX(150, ok), 0.001f);
        assertTrue(ok.value);
        // 450 ms is 150 ms into the 200 ms second segment, which is 75% of it: 1 + (0.5 - 1) ×
        // 0.75 = 0.625.
        assertEquals(0.625f, animator.getScaleX(450, ok), 0.001f);
        // The track lasts 500 ms, so 800 wraps to 300, the start of the second segment, which
        // gives 1.
        assertEquals(1f, animator.getScaleX(800, ok), 0.001f);
        // Exactly 500 ms gives the final value 0.5 instead of wrapping to the start value 0.
        assertEquals(0.5f, animator.getScaleX(500, ok), 0.001f);
        // translateY has no keyframes, so it returns -1 and clears ok.value.
        assertEquals(-1f, animator.getTranslateY(100, ok), 0);
        assertFalse(ok.value);
    }
}
