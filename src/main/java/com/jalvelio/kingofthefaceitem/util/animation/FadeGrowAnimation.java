/*
 * Builds a three-segment keyframe animation on scale and alpha. The view appears from nothing,
 * holds at normal size and full opacity, then grows while fading out. The length and the delay are
 * worked out from the same 500 ms segment values.
 */
package com.jalvelio.kingofthefaceitem.util.animation;

import android.view.animation.AccelerateInterpolator;

import app.shake.keyframe.KeyframeAnimator;

/**
 * The scale values go from 0 to 1, hold, then reach 4. The alpha values go from 0 to 1 and
 * back to 0.
 */
public class FadeGrowAnimation implements AnimationConfig {
    private KeyframeAnimator animationSet;

    private float scale = 4.0f;
    private int duration = 500;
    private int pause = 500;
    private long totalTime;

    public FadeGrowAnimation() {
        KeyframeAnimator.KeyframeBuilder builder = KeyframeAnimator.builder();
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        builder.scaleYTo(0, 1, duration, interpolator);
        builder.scaleYTo(1, 1, pause);
        builder.scaleYTo(1, scale, duration, interpolator);
        builder.scaleXTo(0, 1, duration, interpolator);
        builder.scaleXTo(1, 1, pause);
        builder.scaleXTo(1, scale, duration, interpolator);
        builder.alphaTo(0, 1, duration, interpolator);
        builder.alphaTo(1, 1, pause);
        builder.alphaTo(1, 0, duration, interpolator);
        animationSet = builder.build();
        // 500 + 500 + 500 = 1500 ms for each track.
        totalTime = duration * 2 + pause;
    }

    @Override
    public long getDelay() {
        // Ends 50 ms before the animation does: 1450 ms.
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
