/*
 * Plays each AnimationConfig through AnimationPlayer to a fixed time on a fresh View and checks
 * its translation, rotation, scale and alpha at that point. The results therefore depend on the
 * time given alone and not on a running clock.
 */
package com.jalvelio.kingofthefaceitem.util.animation;

import android.app.Application;
import android.view.View;

import app.shake.AnimationPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimationConfigTest {

    /**
     * A new view per call, so no value from an earlier play carries over; the player gets the
     * config's delay along with its animation set.
     */
    private View play(AnimationConfig config, long millis) {
        View view = new View(RuntimeEnvironment.getApplication());
        new AnimationPlayer(config.getAnimationSet(), config.getDelay()).play(view, millis);
        return view;
    }

    @Test
    public void slideComesUpHoldsAndLeavesUpwards() {
        AnimationConfig slide = new ComboAnimation();
        // 1450 ms is the length the player restarts on, which the last check of this test relies
        // on.
        assertEquals(1450, slide.getDelay());
        View start = play(slide, 0);
        assertEquals(100f, start.getTranslationY(), 0.01f);
        assertEquals(0.5f, start.getAlpha(), 0.01f);
        // 750 ms lies in the hold: fully risen to 0, enlarged to 1.2 and opaque.
        View hold = play(slide, 750);
        assertEquals(0f, hold.getTranslationY(), 0.01f);
        assertEquals(1.2f, hold.getScaleX(), 0.01f);
        assertEquals(1.2f, hold.getScaleY(), 0.01f);
        assertEquals(1f, hold.getAlpha(), 0.01f);
        // leaving with AccelerateInterpolator: (440 / 500)^2 of the way to -100
        assertEquals(-77.44f, play(slide, 1440).getTranslationY(), 0.01f);
        // the player starts over every delay
        assertEquals(100f, play(slide, 1450).getTranslationY(), 0.01f);
    }

    @Test
    public void spinsTurnAndRise() {
        View spin = play(new SpinAnimation(), 750);
        assertEquals(360f, spin.getRotation(), 0.01f);
        assertEquals(-10f, spin.getTranslationY(), 0.01f);
        assertEquals(10f, spin.getTranslationX(), 0.01f);
        assertEquals(360f, play(new SpinFlipAnimation(), 750).getRotation(), 0.01f);
        // At 0 ms the flip spin has not turned yet; by 750 it has made one full turn.
        assertEquals(0f, play(new SpinFlipAnimation(), 0).getRotation(), 0.01f);
    }

    @Test
    public void ghostFadesAndStampsScale() {
        // Pulse goes from transparent at 0 to 0.6 at 1000 ms; the two fades instead act on scale,
        // from 4 or from 0 to 1 by 750 ms.
        assertEquals(0f, play(new PulseAnimation(), 0).getAlpha(), 0.01f);
        assertEquals(0.6f, play(new PulseAnimation(), 1000).getAlpha(), 0.01f);
        assertEquals(4f, play(new FadeShrinkAnimation(), 0).getScaleX(), 0.01f);
        assertEquals(1f, play(new FadeShrinkAnimation(), 750).getScaleY(), 0.01f);
        assertEquals(0f, play(new FadeGrowAnimation(), 0).getScaleX(), 0.01f);
        assertEquals(1f, play(new FadeGrowAnimation(), 750).getScaleY(), 0.01f);
    }
}
