/*
 * Builds an alpha-only keyframe animation. It fades a view in to 0.6 opacity over one second and
 * back to 0 over another, with no hold segment.
 */
package com.jalvelio.kingofthefaceitem.util.animation;

import android.view.animation.AccelerateInterpolator;

import app.shake.keyframe.KeyframeAnimator;

public class PulseAnimation implements AnimationConfig {
    private KeyframeAnimator animationSet;

    /**
     * Used as the alpha peak, not as a size.
     */
    private float scale = 0.6f;
    private int duration = 1000;
    private long totalTime;

    public PulseAnimation() {
        KeyframeAnimator.KeyframeBuilder builder = KeyframeAnimator.builder();
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        builder.alphaTo(0, scale, duration, interpolator);
        builder.alphaTo(scale, 0, duration, interpolator);
        animationSet = builder.build();
        // Two 1000 ms segments give 2000 ms, so getDelay returns 1950.
        totalTime = duration * 2;
    }

    @Override
    public long getDelay() {
        return getDuration() - 50;
    }

    @Override
    public KeyframeAnimator getAnimationSet() {
        return animationSet;
    }

    @Override
    public long getDuration() {
        return totalTime;
    }

    @Override
    public int getInset() {
        return 0;
    }
}
