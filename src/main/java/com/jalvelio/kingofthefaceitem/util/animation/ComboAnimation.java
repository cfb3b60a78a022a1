/*
 * Builds one keyframe animation with four tracks (vertical scale, horizontal scale, vertical
 * translation, alpha). Each track has three segments of 500 ms: change, hold, return. The total
 * length and the delay are worked out from those same segment lengths.
 */
package com.jalvelio.kingofthefaceitem.util.animation;

import android.view.animation.AccelerateInterpolator;

import app.shake.keyframe.KeyframeAnimator;

public class ComboAnimation implements AnimationConfig {
    private KeyframeAnimator animationSet;

    private int duration = 500;
    private int pause = 500;
    private float scale = 1.2f;
    private float ratio = 0.5f;
    private float offset = 100;
    private long totalTime = 0;

    public ComboAnimation() {
        KeyframeAnimator.KeyframeBuilder builder = KeyframeAnimator.builder();
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        builder.scaleYTo(1, scale, duration, interpolator);
        builder.scaleYTo(scale, scale, pause);
        builder.scaleYTo(scale, 1, duration, interpolator);
        builder.scaleXTo(1, scale, duration, interpolator);
        builder.scaleXTo(scale, scale, pause);
        builder.scaleXTo(scale, 1, duration, interpolator);
        // Vertical translation runs from 100 to 0, holds, then goes to -100, so it ends away from
        // where it started.
        builder.translateYTo(offset, 0, duration, interpolator);
        builder.translateYTo(0, 0, pause);
        builder.translateYTo(0, -offset, duration, interpolator);
        // Alpha starts and ends at 0.5 and is full only during the hold.
        builder.alphaTo(ratio, 1, duration, interpolator);
        builder.alphaTo(1, 1, pause);
        builder.alphaTo(1, ratio, duration, interpolator);
        animationSet = builder.build();
        // 500 * 2 + 500 = 1500 ms. Set once here, so it stays correct only while the segment
        // fields are left unchanged.
        totalTime = duration * 2 + pause;
    }

    @Override
    public long getDelay() {
        // 50 ms short of the full length: 1500 - 50 = 1450.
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
        return 5;
    }
}
