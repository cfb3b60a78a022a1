/*
 * Contract for an animation: its keyframes, total length, delay and inset value.
 */
package com.jalvelio.kingofthefaceitem.util.animation;

import app.shake.keyframe.KeyframeAnimator;

public interface AnimationConfig {
    long getDelay();
    KeyframeAnimator getAnimationSet();
    long getDuration();
    int getInset();
}
