/*
 * Plays a timed congratulation sequence after a belt is earned, then lets the player continue to
 * GetStartedActivity. On creation it reports the completed game to the backend, loads an animated
 * banner and posts setDataRequest after one second. From then on setDataRequest and paneltyRunable
 * hand control back and forth through the shared counter count. Each step reveals more of the
 * screen: the congratulation text, the belt video, the centred belt with a delayed bounce, and
 * finally the bottom panel and button. onPause and onResume save and restore the video position,
 * and onDestroy drops pending posts of both runnables.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calbenia.R;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.custom.MyBounceInterpolator;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;

public class EarnedBeltActivity extends AppCompatActivity implements ResponseListener {

    ImageView imgBg;
    private View placeholder;
    VideoView videoBg;
    /**
     * Video position in milliseconds, saved in onPause and used by onResume to resume from the
     * same spot.
     */
    private int stopPosition;
    Button btnStartPlaying;

    /**
     * Drives each step after a pause of Constant.TimeDelay. It is assigned in initialization,
     * together with paneltyRunable, and onDestroy checks both for null before removing posts.
     */
    Handler handlerPanelty = null;
    Runnable paneltyRunable = null;
    TextView txtCongratesMessage = null;
    LinearLayout llCongratesView = null;
    ScrollView llYellowBeltView = null;
    LinearLayout llBottomView = null;
    LinearLayout llcenterView = null;
    LinearLayout llCenterBeltView = null;
    ImageView imgBeltYellow = null;
    ImageView imgBelt1 = null;
    TextView txtMessage = null;
    /**
     * Step counter from 0 to 4, shared by setDataRequest and paneltyRunable. Each value selects
     * what the next run reveals, and 4 ends the sequence.
     */
    int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earned_belt);
        Utils.applyFontFace(EarnedBeltActivity.this, findViewById(android.R.id.content).getRootView());
        initialization();
    }

    private void initialization() {

        // Sends the game-complete report before any view is set up. The reply is not used, so the
        // sequence below runs whether or not the call succeeds.
        callApi(2);

        Window window = this.getWindow();
        // Clearing the translucent flag and requesting system bar backgrounds lets the colour set
        // below take effect; setStatusBarColor exists only from API 21.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.bluesttusbar));
        }

        imgBg = findViewById(R.id.imgBg);
        videoBg = findViewById(R.id.videoBg);

        llCongratesView = findViewById(R.id.llCongratesView);
        txtCongratesMessage = findViewById(R.id.txtCongratesMessage);
        llYellowBeltView = findViewById(R.id.scrollView);
        llBottomView = findViewById(R.id.llBottomView);
        llcenterView = findViewById(R.id.llcenterView);
        imgBelt1 = findViewById(R.id.imgBelt1);
        txtMessage = findViewById(R.id.txtMessage);
        btnStartPlaying = findViewById(R.id.btnStartPlaying);
        placeholder = findViewById(R.id.placeholder);

        llCenterBeltView = findViewById(R.id.llCenterBeltView);

        btnStartPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(EarnedBeltActivity.this, GetStartedActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnStartPlaying.setOnTouchListener(new PressedStateOnTouchListener(btnStartPlaying.getAlpha()));

        // Disk caching is off, so the GIF is decoded again on each load. The listener adjusts the
        // decoded drawable before Glide shows it.
        Glide.with(this).asGif().listener(getRequest()).load(R.raw.banner_congratluations).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgBg);

        // handler is a field initialised at construction, so it already exists here. Its first
        // run, at count 0, shows the congratulation text and schedules paneltyRunable.
        handler.postDelayed(setDataRequest, 1000);

        handlerPanelty = new Handler();
        paneltyRunable = new Runnable() {
            @Override
            public void run() {
                // Trace of the steps: at count 1 the video starts and setDataRequest then sets 2.
                // At count 2, count becomes 3 and setDataRequest reveals the belt. At count 3,
                // count becomes 4 and setDataRequest shows the bottom panel.
                if(count<4)
                {
                    llCongratesView.setVisibility(View.GONE);
                    llYellowBeltView.setVisibility(View.VISIBLE);

                    if(count==1)
                    {
                        // the raw video resource, by its R id
                        Uri uri=Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.belt_video);
                        videoBg.setMediaController(null);
                        videoBg.requestFocus();
                        videoBg.setVideoURI(uri);
                        // Puts the video surface above the window so the activity's views do not
                        // cover it.
                        videoBg.setZOrderOnTop(true);
                        videoBg.start();
                        // The placeholder covers the video area until the player reports it is
                        // prepared.
                        videoBg.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                placeholder.setVisibility(View.GONE);
                            }
                        });

                        // At count 1, setDataRequest only advances count to 2; the next reveal
                        // waits for the following run of this runnable.
                        handler.postDelayed(setDataRequest, 1000);
                    }else if(count==2)
                    {
                        count++;
                        // The 1 ms delay makes the reveal for the new count run on a later pass of
                        // the message queue, after this run returns.
                        handler.postDelayed(setDataRequest, 1);
                    } else if(count==3)
                    {
                        count++;
                        handler.postDelayed(setDataRequest, 1);
                    }

                    // This runnable reposts itself on every step below 4, including the step that
                    // raises count to 4. The run after that finds count at 4 and ends the chain.
                    handlerPanelty.postDelayed(paneltyRunable, Constant.TimeDelay);
                }
            }
        };
    }


    private void callApi(int flag) {
        if (Utils.isNetworkAvailable(EarnedBeltActivity.this)) {

            if (flag == 2) {
                GameApiCall.callSystemGameComplete(EarnedBeltActivity.this, this, "0", "0", "-2", Utils.getSharedPreString(this, "0"), PlayGameActivity.data_collection,false);
            }
        } else {
            Utils.showToastMessage(EarnedBeltActivity.this, getResources().getString(R.string.checkInternet), false);
        }
    }

    /**
     * Returning false from both callbacks leaves Glide's normal handling in place, so the GIF is
     * still set into imgBg or the error path still runs. On success the loop count is set to 0
     * first.
     */
    public RequestListener<GifDrawable> getRequest() {
        return new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                resource.setLoopCount(0);
                return false;
            }
        };
    }

    Handler handler = new Handler();
    Runnable setDataRequest = new Runnable() {
        public void run() {
            // handler was created on the main thread, so this body runs at once on that same
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Drops any other pending post of this runnable, so a reveal queued twice runs
                    // only once.
                    handler.removeCallbacks(setDataRequest);
                    if(count==1)
                    {
                        count++;
                    }else if(count==3)
                    {
                        llcenterView.setVisibility(View.VISIBLE);

                        // The bounce on the belt image starts 7 seconds after the fade-in below,
                        // using its own Handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation myAnim = AnimationUtils.loadAnimation(EarnedBeltActivity.this, R.anim.zoom_anim);
                                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                                myAnim.setInterpolator(interpolator);
                                imgBelt1.startAnimation(myAnim);

                            }
                        }, 7000);
                        llcenterView.startAnimation(AnimationUtils.loadAnimation(EarnedBeltActivity.this, R.anim.fade_in));

                        Drawable drawable = getResources().getDrawable(R.drawable.rectangular_bg);
                        // An alpha of 25 out of 255 makes the background about 10% opaque.
                        drawable.setAlpha(25);
                        llCenterBeltView.setBackground(drawable);

                    }else if(count==4)
                    {
                        llBottomView.setVisibility(View.VISIBLE);
                        btnStartPlaying.setVisibility(View.VISIBLE);
                        llBottomView.startAnimation(AnimationUtils.loadAnimation(EarnedBeltActivity.this, R.anim.fade_in));
                        btnStartPlaying.startAnimation(AnimationUtils.loadAnimation(EarnedBeltActivity.this, R.anim.fade_in));
                    }else {
                        count++;
                        txtCongratesMessage.setVisibility(View.VISIBLE);
                        txtCongratesMessage.startAnimation(AnimationUtils.loadAnimation(EarnedBeltActivity.this, R.anim.fade_in));
                        handlerPanelty.postDelayed(paneltyRunable, Constant.TimeDelay);
                    }
                }
            });
        }
    };

    /**
     * The reply to the game-complete call is ignored; both response callbacks are empty.
     */
    @Override
    public void onResponseSuccess(Object result, String message, int status, int httpCode) {

    }

    @Override
    public void onResponseFailure(String message, int status) {

    }

    @Override
    protected void onDestroy() {
        // Removing pending posts stops either runnable from touching views after the activity is
        // destroyed.
        if(handler!=null && setDataRequest!=null)
        {
            handler.removeCallbacks(setDataRequest);
        }
        if(handlerPanelty!=null && paneltyRunable!=null)
        {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes from the position saved in onPause; before the first pause, stopPosition is 0.
        videoBg.seekTo(stopPosition);
        videoBg.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position before stopPlayback releases the player.
        stopPosition = videoBg.getCurrentPosition();
        videoBg.stopPlayback();
    }
}
