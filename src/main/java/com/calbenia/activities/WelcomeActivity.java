/*
 * Shows a welcome screen whose three sections fade in one after another, then opens
 * TutorialStartActivity. onCreate initializes the Facebook SDK, lets the window extend under the
 * system bars and calls initialize. initialize loads three fade-in animations that share one
 * listener and starts the first; the listener's onAnimationEnd uses count to start the next
 * section. The button launches the tutorial with a request code and finishes this screen.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.calbenia.R;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Utils;

/**
 * Welcome screen that fades in its sections one after another before the tutorial is started.
 */
public class WelcomeActivity extends AppCompatActivity {

    private LinearLayout llTopView = null, llMiddleView = null, llBottomView = null;
    private TextView btnLetsDoThis = null;
    private RelativeLayout baseFrame = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(this);

        setContentView(R.layout.activity_welcome);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the layout may draw under the system bars; the padding added in
            // initialize keeps content clear of the navigation bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        Utils.applyFontFace(this, this.findViewById(android.R.id.content).getRootView());
        initialize();
    }

    private void initialize() {
        llTopView = (LinearLayout) this.findViewById(R.id.llTopView);
        baseFrame = (RelativeLayout) this.findViewById(R.id.baseFrame);

        llMiddleView = (LinearLayout) this.findViewById(R.id.llMiddleView);


        llBottomView = (LinearLayout) this.findViewById(R.id.llBottomView);

        btnLetsDoThis = (TextView) this.findViewById(R.id.btnLetsDoThis);


        // Three separate Animation instances are loaded from the same resource, and all of them
        // report to the one listener.
        animation1 = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.fade_in);
        animation1.setAnimationListener(animationListener);
        animation2 = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.fade_in);
        animation2.setAnimationListener(animationListener);
        animation3 = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.fade_in);
        animation3.setAnimationListener(animationListener);

        // Only the top section is started here; the middle and bottom sections start from
        // onAnimationEnd.
        llTopView.setVisibility(View.VISIBLE);
        llTopView.startAnimation(animation1);

        // Bottom padding equal to the navigation bar height, added only when Utils reports that
        // the device has one.
        if (Utils.hasNavBar(this.getResources()))
            baseFrame.setPadding(0, 0, 0, Utils.getNavigationBarHeight(WelcomeActivity.this));


        btnLetsDoThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the tutorial with request code 500 and then finishes this screen at once.
                WelcomeActivity.this.startActivityForResult(new Intent(WelcomeActivity.this, TutorialStartActivity.class), 500);
                WelcomeActivity.this.finish();
            }
        });

        btnLetsDoThis.setOnTouchListener(new PressedStateOnTouchListener(btnLetsDoThis.getAlpha()));


    }

    Animation animation1 = null, animation2 = null, animation3 = null;

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // count moves the chain along: the first end (0 to 1) reveals the middle section, the
            // second (1 to 2) reveals the bottom section and button, and any later end, with count
            // at 2, does nothing.
            if (count == 0) {
                count++;
                llMiddleView.setVisibility(View.VISIBLE);
                llMiddleView.startAnimation(animation2);
            } else if (count == 1) {
                count++;
                llBottomView.setVisibility(View.VISIBLE);
                btnLetsDoThis.setVisibility(View.VISIBLE);
                llBottomView.startAnimation(animation3);
                // The same animation3 instance is started on both the bottom section and the
                // button.
                btnLetsDoThis.startAnimation(animation3);
            }
        }
    };
    /**
     * Counts finished fade-ins; only the values 0 and 1 trigger a next step.
     */
    int count = 0;


}
