/*
 * Tutorial interstitial whose message and animated banner depend on the int extra "FLAG", which
 * defaults to 1. Values 2 to 6 each pick a string and a GIF loaded by Glide with getRequest as
 * listener. Value 6 also hides the ready button, and other values keep the layout's text and
 * image. One second after creation the bottom view fades in. A single tap on the ready button
 * either sets TutorialStartActivity.flag_value or starts BannerBackgroundActivity with a string
 * "FLAG" extra, then finishes; back presses are ignored.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calbenia.R;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Utils;

/**
 * Second knowledge Screen
 */

public class KnowlageSecondTutorialActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView imgTop;
    TextView txtMessage, btImReady;
    /**
     * Read as an int extra, while this screen passes "FLAG" onward to BannerBackgroundActivity as
     * a string.
     */
    int flag;
    RelativeLayout llBottomView;
    /**
     * Set on the first ready tap so repeated taps before finish takes effect cannot start a second
     * activity.
     */
    boolean isNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcq2_answer_correctly);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        initialization();
    }

    private void initialization() {
        // A missing extra gives 1, which shows the layout defaults and makes the ready button only
        // close the screen.
        flag = getIntent().getIntExtra("FLAG", 1);


        Window window = this.getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.bluesttusbar));
        }

        imgTop = (ImageView) findViewById(R.id.imgTop);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        btImReady = (TextView) findViewById(R.id.btImReady);
        llBottomView = (RelativeLayout) findViewById(R.id.llBottomView);

        // Each branch sets the message before starting the GIF load. A flag outside 2 to 6 skips
        // both, leaving the layout's text and image.
        if (flag == 2) {
            txtMessage.setText(getResources().getString(R.string.It_is_time_to_learn_a_new_type_of_skill));
            // Disabling the disk cache means the raw GIF is decoded from resources each time and
            // nothing is written to Glide's disk cache.
            Glide.with(this).asGif().listener(getRequest()).load(R.raw.banner_brilliant_yougetit_450w).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgTop);

        } else if (flag == 3) {

            txtMessage.setText(getResources().getString(R.string.There_is_one_more_skill_you_nee_to_learn));
            Glide.with(this).asGif().listener(getRequest()).load(R.raw.banner_superb_keepitgoing).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgTop);

        } else if (flag == 4) {

            txtMessage.setText(getResources().getString(R.string.we_have_one_final_skill_you_need_to_learn));
            Glide.with(this).asGif().listener(getRequest()).load(R.raw.banner_amazing_450w).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgTop);

        } else if (flag == 5) {
            txtMessage.setText(getResources().getString(R.string.You_are_ready_to_play_your_first_challenge));
            Glide.with(this).asGif().listener(getRequest()).load(R.raw.banner_you_get_the_hang_of_it_450w).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgTop);

        } else if (flag == 6) {
            // Hiding the ready button means onClick is never reached for this flag.
            btImReady.setVisibility(View.GONE);
            txtMessage.setText(getResources().getString(R.string.You_have_successfully_completed_your_first_challenge));
            Glide.with(this).asGif().listener(getRequest()).load(R.raw.banner_congratluations).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgTop);

        }
        btImReady.setOnClickListener(this);
        btImReady.setOnTouchListener(new PressedStateOnTouchListener(btImReady.getAlpha()));

        // The Handler is created on the main thread, so the delayed task already runs there and
        // runOnUiThread executes its body directly. The bottom view appears after 1000 ms,
        // whatever the flag.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                KnowlageSecondTutorialActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llBottomView.setVisibility(View.VISIBLE);
                        llBottomView.startAnimation(AnimationUtils.loadAnimation(KnowlageSecondTutorialActivity.this, R.anim.fade_in));
                    }
                });

            }
        }, 1000);
    }

    public RequestListener<GifDrawable> getRequest() {
        return new RequestListener<GifDrawable>() {

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // The loop count is set on the decoded drawable before Glide shows it.
                resource.setLoopCount(0);
                // Returning false from both callbacks lets Glide finish its normal handling,
                // setting the drawable or the error state on the target.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btImReady:

                // Ignores any tap after the first, so each screen triggers at most one transition.
                if (isNext) return;
                isNext = true;

                if (flag == 1) {
                    // The first step only closes this screen.
                } else if (flag == 2) {
                    TutorialStartActivity.flag_value = "3";
                } else if (flag == 3) {
                    startActivity(new Intent(this, BannerBackgroundActivity.class).putExtra("FLAG", "3"));
                } else if (flag == 4) {
                    startActivity(new Intent(this, BannerBackgroundActivity.class).putExtra("FLAG", "8"));
                } else {
                    TutorialStartActivity.flag_value = "4";
                }
                // Runs after every branch. Any started activity is launched before this screen
                // closes, so it ends up on top.
                finish();
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
