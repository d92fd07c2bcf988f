package com.calbenia.data;

/**
 * Told by Utils.fadeOutAndHideImage when the reply image is gone, with the id the caller gave.
 */
public interface AnimationEndListener {

    void onAnimationEnd(int eventId);
}
