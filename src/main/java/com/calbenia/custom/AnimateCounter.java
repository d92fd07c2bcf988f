/*
 * Builder collects the view, the range and the duration. build copies them into an AnimateCounter,
 * and execute starts an int ValueAnimator that writes each step into the TextView. Without
 * setCount the range is 0 to 0, so the view simply shows "0".
 */
package com.calbenia.custom;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Counts the text of a TextView from one number to another, e.g.
 * new AnimateCounter.Builder(tv).setCount(0, 40).setDuration(2000L).build().execute().
 */
public class AnimateCounter {

    private TextView textView;
    private int startValue;
    private int endValue;
    private long duration;

    /**
     * Values are copied here, so later builder calls do not change a counter that is already
     * built.
     */
    private AnimateCounter(Builder builder) {
        textView = builder.textView;
        startValue = builder.startValue;
        endValue = builder.endValue;
        duration = builder.duration;
    }

    public void execute() {
        // A start larger than the end counts down, e.g. setCount(40, 0).
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, so the text is plain digits such as "17".
                textView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    public static class Builder {
        private TextView textView;
        private int startValue = 0;
        private int endValue = 0;
        private long duration = 1000;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setCount(int startValue, int endValue) {
            this.startValue = startValue;
            this.endValue = endValue;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimateCounter build() {
            return new AnimateCounter(this);
        }
    }
}
