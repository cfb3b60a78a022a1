/*
 * Samples up to six independent properties (alpha, x and y scale, rotation, x and y translation)
 * at a given time, each from its own looping Timeline. Instances come only from builder(). Each
 * ...To call appends a FromTo segment to that property's timeline and creates the timeline on
 * first use, so segments play in call order. The getters report through the BoolHolder whether the
 * property has a timeline and could be sampled.
 */
package app.shake.keyframe;

import android.view.animation.Interpolator;

import app.shake.timeline.FromTo;
import app.shake.timeline.Timeline;

import b.d.a.holder.BoolHolder;

public class KeyframeAnimator {

    /**
     * Each timeline stays null until its builder method is first called, and a null timeline makes
     * the matching getter report failure.
     */
    private Timeline alpha;

    private Timeline scaleY;

    private Timeline scaleX;

    private Timeline rotation;

    private Timeline translateX;

    private Timeline translateY;

    /**
     * Private so that instances come only from KeyframeBuilder.
     */
    private KeyframeAnimator(){

    }

    /**
     * Returns the sampled value with success set to true. It returns -1 with success false when
     * there is no alpha timeline or the sample fails. Since -1 is also a legal value,
     * callers must read success, which must not be null.
     */
    public float getAlpha(long millis, BoolHolder success){
        if(alpha != null){
            float result = alpha.sample(millis, success);
            // sample has already set success, so on failure only the returned value is replaced
            // with -1.
            if(success.value == true) return result;
            return -1f;
        } else{
            success.value = false;
            return -1f;
        }
    }

    /**
     * Same contract as getAlpha, for scaleY.
     */
    public float getScaleY(long millis, BoolHolder success){
        if(scaleY!= null){
            float result = scaleY.sample(millis, success);
            if(success.value == true) return result;
            return -1f;
        } else{
            success.value = false;
            return -1f;
        }
    }

    /**
     * Same contract as getAlpha, for scaleX.
     */
    public float getScaleX(long millis, BoolHolder success){
        if(scaleX != null){
            float result = scaleX.sample(millis, success);
            if(success.value == true) return result;
            return -1f;
        } else{
            success.value = false;
            return -1f;
        }
    }

    /**
     * Same contract as getAlpha, for rotation.
     */
    public float getRotation(long millis, BoolHolder success){
        if(rotation != null){
            float result = rotation.sample(millis, success);
            if(success.value == true) return result;
            return -1f;
        } else{
            success.value = false;
            return -1f;
        }
    }

    /**
     * Same contract as getAlpha, for translateX.
     */
    public float getTranslateX(long millis, BoolHolder success){
        if(translateX != null){
            float result = translateX.sample(millis, success);
            if(success.value == true) return result;
            return -1f;
        } else{
            success.value = false;
            return -1f;
        }
    }

    /**
     * Same contract as getAlpha, for translateY.
     */
    public float getTranslateY(long millis, BoolHolder success){
        if(translateY != null){
            float result = translateY.sample(millis, success);
            if(success.value == true) return result;
            return -1f;
        } else{
            success.value = false;
            return -1f;
        }
    }

    /**
     * Starts a builder that holds a fresh animator with no timelines.
     */
    public static KeyframeBuilder builder(){
        return new KeyframeBuilder();
    }

    /**
     * The only way to create a KeyframeAnimator; as a nested class it writes the animator's
     * private timeline fields directly.
     */
    public static class KeyframeBuilder{

        private KeyframeAnimator animator;
        private KeyframeBuilder(){
            animator = new KeyframeAnimator();
        }

        /**
         * Wraps one segment in a FromTo. A null interpolator is not set, which leaves the segment
         * linear.
         */
        private void addFrame(Timeline timeline, float from, float to, int duration, Interpolator interpolator){
            FromTo fromTo = new FromTo();
            fromTo.setFrom(from);
            fromTo.setTo(to);
            fromTo.setDuration(duration);
            if(interpolator != null){
                fromTo.setInterpolator(interpolator);
            }
            timeline.addSegment(fromTo);
        }

        /**
         * Segments chain, so alphaTo(0, 1, 300).alphaTo(1, 0, 300) fades in over 300 ms and out
         * over the next 300, then repeats every 600 ms. At 450 ms it samples the second segment
         * 150 ms in and gives 0.5.
         */
        public KeyframeBuilder alphaTo(float from, float to, int duration){
            return alphaTo(from, to, duration, null);
        }

        public KeyframeBuilder alphaTo(float from, float to, int duration, Interpolator interpolator){
            if(animator.alpha == null){
                animator.alpha = new Timeline();
            }
            addFrame(animator.alpha, from, to, duration, interpolator);
            return this;
        }

        /**
         * Returns the same instance the builder holds, so builder calls made after build still add
         * segments to it.
         */
        public KeyframeAnimator build(){
            return animator;
        }

        /**
         * Works like alphaTo for vertical scale; getScaleY returns the from and to values
         * unchanged.
         */
        public KeyframeBuilder scaleYTo(float from, float to, int duration){
            return scaleYTo(from, to, duration, null);
        }

        public KeyframeBuilder scaleYTo(float from, float to, int duration, Interpolator interpolator){
            if(animator.scaleY == null){
                animator.scaleY = new Timeline();
            }
            addFrame(animator.scaleY, from, to, duration, interpolator);
            return this;
        }

        public KeyframeBuilder scaleXTo(float from, float to, int duration){
            return scaleXTo(from, to, duration, null);
        }

        /**
         * Works like scaleYTo for the horizontal axis, so a uniform scale needs matching calls on
         * both axes.
         */
        public KeyframeBuilder scaleXTo(float from, float to, int duration, Interpolator interpolator){
            if(animator.scaleX== null){
                animator.scaleX = new Timeline();
            }
            addFrame(animator.scaleX, from, to, duration, interpolator);
            return this;
        }

        /**
         * The three-argument form passes a null interpolator, which gives linear motion.
         */
        public KeyframeBuilder rotateTo(float from, float to, int duration){
            return rotateTo(from, to, duration, null);
        }

        /**
         * getRotation returns these values as given; this class applies no unit.
         */
        public KeyframeBuilder rotateTo(float from, float to, int duration, Interpolator interpolator){
            if(animator.rotation== null){
                animator.rotation = new Timeline();
            }
            addFrame(animator.rotation, from, to, duration, interpolator);
            return this;
        }

        public KeyframeBuilder translateXTo(float from, float to, int duration){
            return translateXTo(from, to, duration, null);
        }

        /**
         * Segments go into the translateX timeline independently of translateY, so the two axes
         * can have different total durations and loop separately.
         */
        public KeyframeBuilder translateXTo(float from, float to, int duration, Interpolator interpolator){
            if(animator.translateX== null){
                animator.translateX = new Timeline();
            }
            addFrame(animator.translateX, from, to, duration, interpolator);
            return this;
        }

        public KeyframeBuilder translateYTo(float from, float to, int duration){
            return translateYTo(from, to, duration, null);
        }

        /**
         * Works like translateXTo for the vertical axis.
         */
        public KeyframeBuilder translateYTo(float from, float to, int duration, Interpolator interpolator){
            if(animator.translateY== null){
                animator.translateY = new Timeline();
            }
            addFrame(animator.translateY, from, to, duration, interpolator);
            return this;
        }
    }
}
