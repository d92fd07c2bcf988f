/*
 * A fluent builder for a shake. create returns an instance that plays once over 1000 ms, each
 * setter returns the same object for chaining, and start turns the settings into an animator on
 * translationX. with must be called before start, because view is null until then.
 */
package com.calbenia.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Shakes a view sideways, e.g.
 * ShakeAnimation.create().with(view).setDuration(6000).setRepeatMode(ValueAnimator.RESTART)
 * .setRepeatCount(ValueAnimator.INFINITE).start().
 */
public class ShakeAnimation {

    private View view;
    private long duration = 1000;
    private int repeatMode = ValueAnimator.RESTART;
    /**
     * 0 plays the shake once, with no repeats.
     */
    private int repeatCount = 0;

    private ShakeAnimation() {
    }

    public static ShakeAnimation create() {
        return new ShakeAnimation();
    }

    public ShakeAnimation with(View view) {
        this.view = view;
        return this;
    }

    public ShakeAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ShakeAnimation setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public ShakeAnimation setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    /**
     * Each call builds and starts a new animator from the current settings, so a second call does
     * not reuse the first.
     */
    public void start() {
        // Swings of shrinking width that end where they started, so a repeat starts cleanly.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        animator.setDuration(duration);
        animator.setRepeatMode(repeatMode);
        animator.setRepeatCount(repeatCount);
        animator.start();
    }
}
