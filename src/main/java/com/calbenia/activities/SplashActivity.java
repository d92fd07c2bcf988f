/*
 * Shows a full-screen splash that plays a bundled GIF once and then hands control to Utils.goAhed.
 * Utils.goAhed also runs if the GIF fails to load, or if a result with request code 500 comes back
 * OK. Before the animation starts, onCreate bumps a stored launch counter and resets the IS_LAUNCH
 * flag. When Google Play services are available and no usable TOKEN string is stored, it also
 * fetches one on a background task. Moving on depends on the Glide listener built by getRequest,
 * not on a timer.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.Animatable2Compat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.calbenia.R;
import com.calbenia.data.Utils;

public class SplashActivity extends AppCompatActivity {

    ImageView imgBrain;
    String strFirstTPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView below, or the framework
        // throws. The fullscreen flag hides the status bar while the splash runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_splash);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());

        imgBrain = (ImageView) findViewById(R.id.imgBrain);
        strFirstTPref = Utils.getSharedPreString(this, "FIRST_TOAST");

        // Reads the stored launch count and writes it back one higher, so each creation of this
        // screen adds one; for example 4 becomes 5.
        Utils.setSharedPreint(this, "LAUNCH_COUNT", Utils.getSharedPreint(this, "LAUNCH_COUNT") + 1);
        Utils.setSharedPreString(this, "IS_LAUNCH", "notLaunched");
        Utils.printHashKey(this);

        Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
        if (Build.VERSION.SDK_INT >= 21)
            window.setStatusBarColor(getResources().getColor(R.color.blueSplash));
        // Glide decodes the raw resource as a GIF with no disk cache. The listener has to be
        // attached so that the end of the single play, or a load failure, can trigger navigation.
        Glide.with(this)
                .asGif()
                .listener(getRequest())
                .load(R.raw.brain_2secs)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imgBrain);

        if (checkPlayServices()) {
            // A token is fetched only when none is stored or the stored one is blank after
            // trimming, so later launches with a saved token skip this work.
            if (Utils.getSharedPreString(this, "TOKEN") == null || Utils.getSharedPreString(this, "TOKEN").trim().length() <= 0)
                registerInBackground();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest intent delivered to
        // this running instance.
        setIntent(intent);
    }


    /**
     * Returns true only when Play services report SUCCESS. Any other code returns false, which
     * skips token registration in onCreate.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.isUserRecoverableError(resultCode);
            return false;
        }
        return true;
    }

    private void registerInBackground() {

        // Utils.setToken runs on a background thread so it does not hold up the main thread while
        // the splash plays. The task produces no result and nothing runs after it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Utils.setToken(SplashActivity.this);
                return null;
            }
        }.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Request code 500 with RESULT_OK continues through the same goAhed path the animation
        // uses. Any other code or result is ignored.
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                Utils.goAhed(this);
            }
        }
    }

    public RequestListener<GifDrawable> getRequest() {
        return new RequestListener<GifDrawable>() {
            @Override
            public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // play the splash animation once, then move on
                gifDrawable.clearAnimationCallbacks();
                // A loop count of 1 makes the drawable stop after one play, which is what lets
                // onAnimationEnd fire and move on.
                gifDrawable.setLoopCount(1);
                gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);

                        Utils.goAhed(SplashActivity.this);
                    }
                });

                // Returning false lets Glide still place the GIF into imgBrain; true would tell
                // Glide the listener handled display itself.
                return false;

            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // false lets Glide run its normal failure handling on the target. Navigation moves
                // on from here since no animation will end.
                Utils.goAhed(SplashActivity.this);
                return false;
            }
        };
    }
}
