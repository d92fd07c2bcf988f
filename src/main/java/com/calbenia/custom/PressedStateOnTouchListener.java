package com.calbenia.custom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed and gives it back its resting alpha on release or cancel.
 * onTouch returns false, so the view's own click handling still runs.
 */
public class PressedStateOnTouchListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA_FACTOR = 0.5f;

    private float alphaNormal;

    public PressedStateOnTouchListener(float alphaNormal) {
        this.alphaNormal = alphaNormal;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(alphaNormal * PRESSED_ALPHA_FACTOR);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(alphaNormal);
                break;
        }
        return false;
    }
}
