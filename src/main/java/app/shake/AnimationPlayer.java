/*
 * Applies keyframe values to a view's transform. play wraps the elapsed time into one cycle of
 * delay, then asks the animator for each of six properties in turn. It sets each value only if the
 * shared BoolHolder came back true.
 */
package app.shake;

import android.view.View;

import app.shake.keyframe.KeyframeAnimator;
import b.d.a.holder.BoolHolder;

/**
 * Plays a KeyframeAnimator on a view, starting it over every delay milliseconds.
 */
public class AnimationPlayer {

    private KeyframeAnimator set;
    private long delay;
    /**
     * Out-parameter reused by every getter call; each call overwrites it and it is read straight
     * away, so two play calls must not run at once.
     */
    private BoolHolder ok = new BoolHolder();

    public AnimationPlayer(KeyframeAnimator set, long delay) {
        this.set = set;
        this.delay = delay;
    }

    /**
     * Each track sets the view property of its name; rotation is in degrees and the translations
     * in pixels. A track the config left empty leaves that property alone.
     */
    public void play(View view, long millis) {
        // Worked: delay 1000 and millis 2500 play time 500; a delay of 0 or less plays straight
        // through without repeating.
        long time = delay > 0 ? millis % delay : millis;
        float value = set.getAlpha(time, ok);
        if (ok.value) view.setAlpha(value);
        value = set.getScaleY(time, ok);
        if (ok.value) view.setScaleY(value);
        value = set.getScaleX(time, ok);
        if (ok.value) view.setScaleX(value);
        value = set.getRotation(time, ok);
        if (ok.value) view.setRotation(value);
        value = set.getTranslateY(time, ok);
        if (ok.value) view.setTranslationY(value);
        value = set.getTranslateX(time, ok);
        if (ok.value) view.setTranslationX(value);
    }
}
