package com.calbenia.custom;

import android.view.animation.Interpolator;

/**
 * Overshoots the target and settles on it in damped swings. A smaller amplitude damps faster, and
 * a higher frequency swings more often.
 */
public class MyBounceInterpolator implements Interpolator {

    private double amplitude = 1;
    private double frequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
