/*
 * Drives MagicTextView under Robolectric with three per-character effects and checks where each
 * character's TextView sits, or what color it shows, at chosen times. The view's first child is a
 * container holding one TextView per character, placed through FrameLayout margins; charAt and top
 * reach into that tree. seekTo jumps to an absolute time, while the random-shake test calls update
 * with increasing times.
 */
package app.shake;

import android.app.Application;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.gif.core.shake.ColorsGroup;
import app.gif.core.shake.FlashGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicTextViewTest {

    private MagicTextView view;

    @Before
    public void setUp() {
        // The two 10s act as the first character's resting left and top margins. Jitter returns to
        // a top of 10, and random shake stays within 2 px of 10 on both axes.
        view = new MagicTextView(RuntimeEnvironment.getApplication(), 10, 10);
    }

    private TextView charAt(int i) {
        // Walks from the root view to its first child container, then to the i-th character's
        // TextView.
        return (TextView) ((ViewGroup) ((ViewGroup) view.getView()).getChildAt(0)).getChildAt(i);
    }

    private int top(int i) {
        return ((FrameLayout.LayoutParams) charAt(i).getLayoutParams()).topMargin;
    }

    @Test
    public void jitterLiftsEachCharacterOnATriangleWave() {
        view.setAnimation(new JitterGroup(5, 25, 40));
        view.setText("abc");
        assertEquals("abc".length(), ((ViewGroup) ((ViewGroup) view.getView()).getChildAt(0)).getChildCount());
        assertTrue(((FrameLayout.LayoutParams) charAt(1).getLayoutParams()).leftMargin
                > ((FrameLayout.LayoutParams) charAt(0).getLayoutParams()).leftMargin);
        // period 400 ms: up 5 px by 200 ms, back down by 400; the next character runs 40 ms ahead
        view.seekTo(0);
        assertEquals(10, top(0));
        view.seekTo(200);
        assertEquals(5, top(0));
        // The second character runs 40 ms ahead, so at 200 ms it behaves as if at 240 ms. That is
        // 40 ms past the peak, and falling 5 px over 200 ms is 1 px per 40 ms, so its top is 5 + 1
        // = 6.
        assertEquals(6, top(1));
        view.seekTo(400);
        assertEquals(10, top(0));
    }

    @Test
    public void randomShakeMovesCharactersAroundTheirPlace() {
        view.setAnimation(new RandomShakeGroup(40, 2, 2));
        view.setText("ab");
        Set<Integer> tops = new HashSet<>();
        // Twenty samples, every 40 ms from 40 to 800 ms. Each must stay within the 2 px range
        // passed to the group.
        for (long t = 40; t <= 800; t += 40) {
            view.update(t);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) charAt(0).getLayoutParams();
            assertTrue(Math.abs(params.topMargin - 10) <= 2 && Math.abs(params.leftMargin - 10) <= 2);
            tops.add(params.topMargin);
        }
        // More than one distinct top shows the character actually moves, rather than just staying
        // inside the bounds.
        assertTrue(tops.size() > 1);
    }

    @Test
    public void colorsRunAlongTheTextAndFlashSwitchesAllAtOnce() {
        view.setAnimation(new ColorsGroup(10, 40L));
        view.setText("ab");
        view.seekTo(0);
        int second = charAt(1).getCurrentTextColor();
        assertNotEquals(charAt(0).getCurrentTextColor(), second);
        view.seekTo(40);
        // Colors shift one character per 40 ms step, so at 40 ms the first character shows the
        // color the second had at 0.
        assertEquals(second, charAt(0).getCurrentTextColor());

        view.setAnimation(new FlashGroup(40, Color.RED, Color.BLUE, view));
        view.setText("ab");
        view.seekTo(0);
        assertEquals(Color.RED, charAt(0).getCurrentTextColor());
        assertEquals(Color.RED, charAt(1).getCurrentTextColor());
        view.seekTo(40);
        // Flash switches every character together: red at 0 ms and blue one 40 ms period later.
        assertEquals(Color.BLUE, charAt(0).getCurrentTextColor());
        assertEquals(Color.BLUE, charAt(1).getCurrentTextColor());
    }
}
