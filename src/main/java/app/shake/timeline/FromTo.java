/*
 * Holds one animation segment that moves a value from one number to another over a duration,
 * optionally eased by an Interpolator, and valueAt samples it.
 */
package app.shake.timeline;

import android.view.animation.Interpolator;

public class FromTo {
    private float from, to;
    private long duration;
    private Interpolator interpolator;

    public long getDuration() {
        return duration;
    }

    public float valueAt(long time){
        long reduced;
        // A time equal to duration is kept whole so the end returns exactly to; other times wrap.
        // For a segment from 0 to 10 over 200 ms, time 200 gives 10 and time 250 gives 2.5.
        if(time != duration){
            reduced = time % duration;
        } else{
            reduced = time;
        }
        float fraction = (float) reduced / (float) duration;
        if(interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        return from + (to - from) * fraction;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFrom(float from) {
        this.from = from;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setTo(float to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return "FromTo{" +
                "from=" + from +
                ", to=" + to +
                ", interpolator=" + interpolator +
                '}';
    }
}
