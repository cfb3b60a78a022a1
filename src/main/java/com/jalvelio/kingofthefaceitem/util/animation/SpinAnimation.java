/*
 * Builds one keyframe animation with six tracks: horizontal and vertical translation, both scales,
 * alpha and rotation. Every track follows the same change, hold and return pattern over 500 ms
 * segments. Every track except alpha returns to its starting value, and alpha ends back at 0.5.
 */
package com.jalvelio.kingofthefaceitem.util.animation;

import android.view.animation.AccelerateInterpolator;

import app.shake.keyframe.KeyframeAnimator;

/**
 * Same three-phase timing as ComboAnimation, plus a horizontal shift and a rotation that goes from 0
 * to 360 and back.
 */
public class SpinAnimation implements AnimationConfig {
    private KeyframeAnimator animationSet;

    private long totalTime = 0;
    /**
     * Horizontal offset reached in the first segment and undone in the last.
     */
    private float sway = 10;
    private int duration = 500;
    private int pause = 500;
    private float scale = 1.2f;
    /**
     * Vertical offset: the view moves to -10, holds, and returns to 0.
     */
    private float shift = -10;
    private float ratio = 0.5f;
    private float spin = 360;

    /**
     * Subtracted from the total length in getDelay. This is the same 50 ms that the other
     * animations write inline.
     */
    private long delay = 50;

    public SpinAnimation() {
        KeyframeAnimator.KeyframeBuilder builder = KeyframeAnimator.builder();
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        builder.translateXTo(0, sway, duration, interpolator);
        builder.translateXTo(sway, sway, pause);
        builder.translateXTo(sway, 0, duration, interpolator);
        builder.scaleYTo(1, scale, duration, interpolator);
        builder.scaleYTo(scale, scale, pause);
        builder.scaleYTo(scale, 1, duration, interpolator);
        builder.scaleXTo(1, scale, duration, interpolator);
        builder.scaleXTo(scale, scale, pause);
        builder.scaleXTo(scale, 1, duration, interpolator);
        builder.translateYTo(0, shift, duration, interpolator);
        builder.translateYTo(shift, shift, pause);
        builder.translateYTo(shift, 0, duration, interpolator);
        builder.alphaTo(ratio, 1, duration, interpolator);
        builder.alphaTo(1, 1, pause);
        builder.alphaTo(1, ratio, duration, interpolator);
        // The view turns a full 360 degrees, holds at an angle that looks like the start, then
        // turns back to 0.
        builder.rotateTo(0, spin, duration, interpolator);
        builder.rotateTo(spin, spin, pause);
        builder.rotateTo(spin, 0, duration, interpolator);
        this.animationSet = builder.build();
        // 500 * 2 + 500 = 1500 ms, so getDelay returns 1450.
        this.totalTime = duration * 2 + pause;
    }

    @Override
    public long getDelay() {
        return getDuration() - delay;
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
        return 5;
    }
}
