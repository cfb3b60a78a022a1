/*
 * Builds a three-segment keyframe animation on scale and alpha. The view enters at four times its
 * size while fading in, holds at normal size and full opacity, then shrinks to zero while fading
 * out.
 */
package com.jalvelio.kingofthefaceitem.util.animation;

import android.view.animation.AccelerateInterpolator;

import app.shake.keyframe.KeyframeAnimator;

public class FadeShrinkAnimation implements AnimationConfig {
    private KeyframeAnimator animationSet;

    private float scale = 4.0f;
    private int duration = 500;
    private int pause = 500;
    private long totalTime;

    public FadeShrinkAnimation() {
        KeyframeAnimator.KeyframeBuilder builder = KeyframeAnimator.builder();
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        // Scale starts at 4 while alpha starts at 0, so the oversized first frame is invisible.
        builder.scaleYTo(scale, 1, duration, interpolator);
        builder.scaleYTo(1, 1, pause);
        builder.scaleYTo(1, 0, duration, interpolator);
        builder.scaleXTo(scale, 1, duration, interpolator);
        builder.scaleXTo(1, 1, pause);
        builder.scaleXTo(1, 0, duration, interpolator);
        builder.alphaTo(0, 1, duration, interpolator);
        builder.alphaTo(1, 1, pause);
        builder.alphaTo(1, 0, duration, interpolator);
        animationSet = builder.build();
        // Three 500 ms segments give 1500 ms.
        totalTime = duration * 2 + pause;
    }

    @Override
    public long getDelay() {
        // 1500 - 50 = 1450 ms.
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
