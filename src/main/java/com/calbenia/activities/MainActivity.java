/*
 * Runs one single-player practice round. onCreate binds views, records the screen size, decides
 * whether the player is a guest (user id 0) or logged in, and asks the backend for practice
 * questions. A successful reply must carry exactly five questions; their images are fetched with
 * Glide while a counter tracks loads still in flight, and once it reaches zero a timed 3-2-1-go
 * countdown puts QuestionOnePracticeFragment into the fragment container. During play other
 * classes reach this activity through the static context field and call its public timer,
 * progress-animation and streak methods. The home button and back key open an exit dialog that
 * sends guests to LoginByNumberActivity and, for logged-in players, calls the clear-streak API,
 * whose reply comes back through the same response callback.
 */
package com.calbenia.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.Animatable2Compat;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.ChallengesApiCall;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.fragments.QuestionOnePracticeFragment;
import com.calbenia.model.DataCollectionObject;
import com.calbenia.model.PracticeQuestionInfoResponse;
import com.calbenia.model.PracticeQuestionInfoResult;
import com.calbenia.model.SerialBitmap;

import java.util.ArrayList;

/**
 * This activity for play single player game
 */

public class MainActivity extends FragmentActivity implements OnClickListener, ResponseListener {

    /**
     * Frame animation taken from the background of whichever runner image animate1 or animatep
     * started last; each call overwrites it.
     */
    AnimationDrawable frameAnimation;
    private ImageView ivHome = null;
    ImageView imgView = null;
    ImageView imgView1 = null;
    ImageView imgView2 = null;
    ImageView imgView3 = null;
    /**
     * Static fields are shared by every instance and readable from any class; points is reset in
     * initialization and data_collection in onCreate, so a new instance wipes the previous round's
     * values.
     */
    public static int points;
    private Chronometer timer = null;
    private TextView tvYesDialog = null, tvCancelDialog = null;
    RelativeLayout mainLayout;
    public static ArrayList<DataCollectionObject> data_collection;
    /**
     * Horizontal stops for the runner animations, in pixels, filled in onCreate from the screen
     * width.
     */
    float width5, width1, width2, width3, width4, width;
    /**
     * Chronometer offset saved by stopTimer: base minus now, so zero or negative once the timer
     * has run forward.
     */
    long timeWhenStopped;
    public boolean isTimerStop;
    public int devicewidth = 0, deviceheight = 0;

    /**
     * Set to the newest instance in onCreate; other code reaches the running game through it.
     */
    public static MainActivity context;
    /**
     * Copy of the "flag" intent extra; "1" when the intent has no extras.
     */
    String flag = "1";
    private Dialog dialog = null;
    /**
     * User id sent with the question request; 0 for a guest.
     */
    int strUserID;
    public ImageView imgSuccessQuestion = null;
    public RelativeLayout topFram;
    public PracticeQuestionInfoResponse practiceQuestionsInfoResponse;
    private LinearLayout llStreak;
    public TextView txtCurrentStreakCount;
    /**
     * Number of Glide image loads started for the current question set and not yet finished or
     * failed.
     */
    int imageDownloadcount = 0;
    private boolean isNextStepCall = false;
    public String id = "";
    public boolean isTask;
    Dialog dialogUpdate = null;
    private ImageView imgStreak;
    private LinearLayout llStreakView;
    /**
     * Drives fireRunnable, the pulse shown when the current streak ties the best streak.
     */
    Handler handlerFire = new Handler();
    /**
     * Direction of the next pulse step: true scales the streak badge up, false scales it back
     * down.
     */
    boolean isZoomoutFire = true;
    /**
     * Streak counts start from the server's current_streak and best_streak and are then changed
     * locally by changeStreakValue.
     */
    public int currentStreakValue = 0;
    public int bestStreakValue = 0;
    Handler handlerReadySetGo = null;
    Runnable readySetGoRunable = null;
    /**
     * Countdown state read by the ready-set-go runnable; it counts down from 4, and the fragment
     * is shown once it reaches 0.
     */
    int readySetGoCounter = 4;
    public TextView imgChangeTimer = null;
    public RelativeLayout llRadySetGoFrame = null;
    public static LinearLayout llQuestionBg;
    public static TextView imgPanelty;
    private boolean isChillMode = false;

    /**
     * Order matters here: initialization binds views and builds the exit dialog before the login
     * check hides llStreakView, and strUserID must be set before callApi sends it with the
     * question request.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activty_main);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        context = this;
        initialization();
        if (getIntent().getExtras() != null) {
            // getStringExtra returns null when extras exist but carry no "flag" key, so flag can
            // end up null here.
            flag = getIntent().getStringExtra("flag");
        } else {
            flag = "1";
        }
        // With widthPixels 1080 the stops are 207.7, 385.7, 568.4, 720 and 930 (1080 - 150); width
        // keeps the full 1080.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Getting the values of width now screen
        width1 = (float) (displaymetrics.widthPixels / 5.2);
        width2 = (float) (displaymetrics.widthPixels / 2.8);
        width3 = (float) (displaymetrics.widthPixels / 1.9);
        width4 = (float) (displaymetrics.widthPixels / 1.5);
        width5 = displaymetrics.widthPixels - 150;
        width = displaymetrics.widthPixels;

        // Back presses stay ignored while BACK holds "false" (see onBackPressed), and the stored
        // penalty time starts each round at zero.
        Utils.setSharedPreString(MainActivity.this, "BACK", "false");
        Utils.setSharedPreLong(MainActivity.this, "PENALTY_TIME", 0);
        // A guest has neither the IS_LOGGED_IN preference set to "yes" nor stored credentials
        // whose isLoggedIn is 1; guests get no streak bar and user id 0.
        if (!Utils.getSharedPreString(context, "IS_LOGGED_IN").equalsIgnoreCase("yes") &&
                (UserCredentialsManager.getInstance().getUserCredentials() == null || UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() != 1)) {
            llStreakView.setVisibility(View.GONE);
            MyApp.trackFirebaseAnalyticsView(this, "TrialGame-Screen");
            MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Trial-Game-Started", "onCreate", "User started the Trial game.");
            strUserID = 0;
        } else {
            MyApp.trackFirebaseAnalyticsView(this, "SinglePlayerGame-Screen");
            strUserID = UserCredentialsManager.getInstance().getUserId();
        }
        // Each round starts with a new, empty list in the shared static field.
        data_collection = new ArrayList<DataCollectionObject>();
        // check tutorial viewed or not
        if (Utils.getSharedPreString(this, Constant.TUTORIAL_SINGLE_PAGER).isEmpty()) {
            // On the first visit the tutorial preference is stored as "1"; either branch then
            // requests the questions.
            Utils.setSharedPreString(this, Constant.TUTORIAL_SINGLE_PAGER, "1");
            callApi(1);
        } else {
            callApi(1);
        }
    }

    /**
     * Sends a start event each time the screen comes to the front, picking the trial or
     * single-player event with the same login test as onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.getSharedPreString(context, "IS_LOGGED_IN").equalsIgnoreCase("yes") || (UserCredentialsManager.getInstance().getUserCredentials() != null && UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() == 1)) {
            MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "SinglePlayer-Game-Started", "onResume", "User started the SinglePlayer game.");
        } else {
            MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Trial-Game-Started", "onResume", "User started the Trial game.");
        }
    }

    /**
     * Mode 1 fetches practice questions for strUserID and mode 2 clears the streak; both replies
     * arrive in onResponseSuccess or onResponseFailure. With no network only a toast is shown and
     * the progress dialog is not opened.
     */
    private void callApi(int flag) {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this, true);
            // The trailing 0 is passed unchanged to the question request.
            if (flag == 1)
                ChallengesApiCall.getPracticeQuestions(this, MainActivity.this, strUserID, 0);
            else if (flag == 2) {
                GameApiCall.clearStreak(MainActivity.this, this, true);
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    /**
     * Unwraps the reply into one result object: the result of a ResponseModel, or the first
     * element of a non-empty ResponseModelWithResultArray. Only a PracticeQuestionInfoResponse
     * starts a round; any other non-null result leaves the screen as it is.
     */
    @Override
    public void onResponseSuccess(Object responseModel, String message, int status, int httpCode) {
        // The home button was made unclickable in initialization and is enabled by the first reply
        // of any kind.
        ivHome.setClickable(true);
        Object responseObject = null;
        // A null reply closes the progress dialog, shows a toast and returns without changing
        // anything else.
        if (responseModel == null) {
            Log.e("parsing error", "responseModel is null");
            Utils.dismissCustomDailog();
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }
        if (responseModel instanceof ResponseModel) {
            responseObject = ((ResponseModel) responseModel).result;
        } else if (responseModel instanceof ResponseModelWithResultArray) {
            // An empty array leaves the result null, which the next check treats as no usable
            // result.
            if (!((ResponseModelWithResultArray) responseModel).result.isEmpty())
                responseObject = ((ResponseModelWithResultArray) responseModel).result.get(0);
        }
        // no usable result: return to FbMainActivity
        if (responseObject == null) {
            Utils.dismissCustomDailog();
            startActivity(new Intent(this, FbMainActivity.class));
            finish();
            return;
        }
        if (responseObject instanceof PracticeQuestionInfoResponse) {
            practiceQuestionsInfoResponse = (PracticeQuestionInfoResponse) responseObject;
            // A new question set resets the countdown guard and the load counter, so
            // sendToNextStep can start again for this set.
            isNextStepCall = false;
            imageDownloadcount = 0;
            // Streak strings must be decimal integer text when present; null or empty reads as 0,
            // and other text makes parseInt throw.
            currentStreakValue = (practiceQuestionsInfoResponse.current_streak != null && !practiceQuestionsInfoResponse.current_streak.isEmpty())? Integer.parseInt(practiceQuestionsInfoResponse.current_streak):0;
            bestStreakValue = (practiceQuestionsInfoResponse.best_streak != null && !practiceQuestionsInfoResponse.best_streak.isEmpty())? Integer.parseInt(practiceQuestionsInfoResponse.best_streak):0;
            // Exactly five questions are required; any other count, or a null list, ends with a
            // technical-error toast.
            if (practiceQuestionsInfoResponse.questions != null && practiceQuestionsInfoResponse.questions.size() == 5) {
                // Every question must have a non-null type and at least one task, since type and
                // task.get(0) are read without checks.
                for (final PracticeQuestionInfoResult model : practiceQuestionsInfoResponse.questions) {
                    // Type "2" questions carry an image. It is loaded at the screen width by three
                    // quarters of it, rounded with a radius of 15, and stored on the model.
                    if (model.type.equalsIgnoreCase("2")) {
                        imageDownloadcount++;
                        // Of this target's methods only the load callbacks do work. Each finished
                        // or failed load lowers the counter and calls sendToNextStep, so the round
                        // still starts when an image fails, just without its bitmap.
                        Glide.with(this).asBitmap().load(model.image).override(devicewidth, deviceheight).into(new Target<Bitmap>() {
                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                imageDownloadcount--;
                                sendToNextStep();
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageDownloadcount--;
                                model.imageBitmap = new SerialBitmap(Utils.getRoundedCornerBitmap(resource, 15));
                                sendToNextStep();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void getSize(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void removeCallback(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void setRequest(@Nullable Request request) {

                            }

                            @Nullable
                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onDestroy() {

                            }
                        });
                    }
                    // A first task named "remove image", in any letter case, with a non-empty
                    // image URL gets its own load, stored unrounded on the task.
                    if (model.task.get(0).name.equalsIgnoreCase("remove image") && model.task.get(0).image != null && !model.task.get(0).image.isEmpty()) {
                        imageDownloadcount++;
                        Glide.with(this).asBitmap().load(model.task.get(0).image).override(devicewidth, deviceheight).into(new Target<Bitmap>() {
                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                imageDownloadcount--;
                                sendToNextStep();
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageDownloadcount--;
                                model.task.get(0).imgetTaskBitmap = new SerialBitmap(resource);
                                sendToNextStep();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void getSize(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void removeCallback(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void setRequest(@Nullable Request request) {

                            }

                            @Nullable
                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onDestroy() {
                            }
                        });
                    }
                    // A first task named "Puzzle" with a non-empty image URL is loaded the same
                    // way, unrounded, into the task's bitmap.
                    if (model.task.get(0).name.equalsIgnoreCase("Puzzle") && model.task.get(0).image != null && !model.task.get(0).image.isEmpty()) {
                        imageDownloadcount++;
                        Glide.with(this).asBitmap().load(model.task.get(0).image).override(devicewidth, deviceheight).into(new Target<Bitmap>() {
                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                imageDownloadcount--;
                                sendToNextStep();
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageDownloadcount--;
                                model.task.get(0).imgetTaskBitmap = new SerialBitmap(resource);
                                sendToNextStep();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void getSize(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void removeCallback(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void setRequest(@Nullable Request request) {

                            }

                            @Nullable
                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onDestroy() {
                            }
                        });
                    }
                }
                // Covers a set with no images: the counter is still 0, so the countdown starts at
                // once. When loads are pending this call does nothing, and the last callback to
                // finish starts it.
                sendToNextStep();
            } else {
                Utils.dismissCustomDailog();
                Utils.showToastMessage(this, "Oops! Technical Error", true);
            }

        }
    }

    /**
     * A failed call only closes the progress dialog; the screen stays as it is and no retry is
     * made.
     */
    @Override
    public void onResponseFailure(String response, int status) {
        Utils.dismissCustomDailog();
    }

    /**
     * Starts the countdown once per question set, and only when no image loads are pending.
     * Exceptions are printed and swallowed, so a load callback never crashes the activity.
     */
    private void sendToNextStep() {
        try {
            // isNextStepCall turns true when the countdown starts, so only one countdown runs.
            // After that, later calls do nothing until a new question set resets it.
            if (imageDownloadcount == 0 && !isNextStepCall) {
                isNextStepCall = true;
                // Shows the countdown frame and closes the progress dialog opened by callApi.
                llRadySetGoFrame.setVisibility(View.VISIBLE);
                Utils.dismissCustomDailog();
                handlerReadySetGo = new Handler();
                // Runs every 500 ms. Each number image shows for one tick and is hidden for the
                // next, so the counter drops by one every two ticks. From 4 it shows ic_3, ic_2,
                // ic_1 and then ic_go before reaching 0 and loading the fragment.
                readySetGoRunable = new Runnable() {
                    @Override
                    public void run() {
                        if (readySetGoCounter <= 0) {
                            llRadySetGoFrame.setVisibility(View.GONE);
                            ivHome.setVisibility(View.VISIBLE);
                            if (handlerReadySetGo != null && readySetGoRunable != null) {
                                // Stops the loop: this tick posts nothing more, and the removal
                                // drops any copy still queued.
                                handlerReadySetGo.removeCallbacks(readySetGoRunable);
                            }
                            QuestionOnePracticeFragment mainScreenFragment = new QuestionOnePracticeFragment();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.animator.slide_in, 0, R.animator.slide_out, 0);
                            fragmentTransaction.replace(R.id.fragment, mainScreenFragment);
                            // commit throws IllegalStateException once the activity state has been
                            // saved; the retry builds a fresh transaction and commits allowing
                            // state loss, so the question still appears.
                            try {
                                fragmentTransaction.commit();
                            } catch (IllegalStateException ignored) {
                                getFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.animator.slide_in, 0, R.animator.slide_out, 0)
                                        .replace(R.id.fragment, mainScreenFragment)
                                        .commitAllowingStateLoss();
                            }
                            imgView3.setVisibility(View.VISIBLE);
                            ivHome.setVisibility(View.VISIBLE);
                        } else {
                            if (imgChangeTimer.getVisibility() == View.VISIBLE) {
                                imgChangeTimer.setVisibility(View.GONE);
                            } else {
                                // Picks the image from the counter: 4 or more gives ic_3, 3 gives
                                // ic_2, 2 gives ic_1, and anything lower gives ic_go.
                                imgChangeTimer.setBackgroundResource(readySetGoCounter >= 4 ? R.drawable.ic_3 : readySetGoCounter == 3 ? R.drawable.ic_2 : readySetGoCounter == 2 ? R.drawable.ic_1 : R.drawable.ic_go);
                                imgChangeTimer.setVisibility(View.VISIBLE);
                                readySetGoCounter--;
                            }
                            handlerReadySetGo.postDelayed(readySetGoRunable, 500);
                        }
                    }
                };
                handlerReadySetGo.postDelayed(readySetGoRunable, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and fixes the image load size. A width of 1080 gives a height of 810, three
     * quarters of it. The height is computed before the width fallback, so a zero width yields 750
     * by 600. Any exception is printed and the rest of the setup is skipped.
     */
    private void initialization() {
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            devicewidth = displaymetrics.widthPixels;
            deviceheight = devicewidth * 3 / 4;
            devicewidth = (devicewidth <= 0) ? 750 : devicewidth;
            deviceheight = (deviceheight <= 0) ? 600 : deviceheight;
            points = 0;
            Window window = getWindow();
            // Drops the translucent status bar and lets the window draw the bar background, so the
            // status bar colour set below on API 21 and later is shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.bl));
            }
            imgChangeTimer = (TextView) findViewById(R.id.imgChangeTimer);
            llRadySetGoFrame = (RelativeLayout) findViewById(R.id.llRadySetGoFrame);
            txtCurrentStreakCount = (TextView) findViewById(R.id.txtCurrentStreakCount);
            imgStreak = (ImageView) findViewById(R.id.imgStreak);
            llStreakView = (LinearLayout) findViewById(R.id.llStreakView);
            llStreak = (LinearLayout) findViewById(R.id.llStreak);
            llQuestionBg = (LinearLayout) findViewById(R.id.llQuestionBg);
            imgPanelty = (TextView) findViewById(R.id.imgPanelty);
            mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
            ivHome = (ImageView) findViewById(R.id.ivHome);
            timer = (Chronometer) findViewById(R.id.tvTimerMain);
            imgView = (ImageView) findViewById(R.id.animationImage);
            imgView1 = (ImageView) findViewById(R.id.animationImage1);
            imgView2 = (ImageView) findViewById(R.id.animationImagep);
            imgView3 = (ImageView) findViewById(R.id.animationImage1p);
            imgSuccessQuestion = (ImageView) findViewById(R.id.imgSuccessQuestion);
            ivHome.setOnClickListener(this);
            // Stays disabled until onResponseSuccess, so the exit dialog cannot open before the
            // first reply.
            ivHome.setClickable(false);
            topFram = (RelativeLayout) findViewById(R.id.topFram);
            // Builds the exit dialog up front; homeClick and onBackPressed rebuild it only if this
            // step did not run.
            exitDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves the imgView runner one segment over 5 seconds. Index 1 goes from 0 to width1, 2 from
     * width1 to width2, 3 to width3, 4 to width4, and any other index from width4 to width5.
     * setFillAfter keeps it at the end point, so the next call starts where this one stopped.
     */
    public void animate1(int index) {
        try {
            imgView1.setVisibility(View.GONE);
            imgView.setBackgroundResource(R.drawable.frame_animation);
            TranslateAnimation mAnimation1;
            if (index == 1) {
                mAnimation1 = new TranslateAnimation(0f, width1, 0f, 0f);
            } else if (index == 2) {
                mAnimation1 = new TranslateAnimation(width1, width2, 0f, 0f);
            } else if (index == 3) {
                mAnimation1 = new TranslateAnimation(width2, width3, 0f, 0f);
            } else if (index == 4) {
                mAnimation1 = new TranslateAnimation(width3, width4, 0f, 0f);
            } else {
                mAnimation1 = new TranslateAnimation(width4, width5, 0f, 0f);
            }
            mAnimation1.setDuration(5000);
            mAnimation1.setFillAfter(true);
            imgView.startAnimation(mAnimation1);
            // The background must be an AnimationDrawable; a failed cast, or any other exception,
            // is printed and ignored.
            frameAnimation = (AnimationDrawable) imgView.getBackground();
            frameAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the second runner across the whole track, 0 to width5, in one run lasting value
     * milliseconds, and stores value under GAME_SINGLE_COMPUTER_TIME.
     */
    public void animatep(long value) {
        imgView3.setVisibility(View.GONE);
        imgView2.setBackgroundResource(R.drawable.frame_animationp);
        TranslateAnimation mAnimation1 = new TranslateAnimation(0f, width5, 0f, 0f);
        mAnimation1.setDuration(value);
        mAnimation1.setFillAfter(true);
        imgView2.startAnimation(mAnimation1);
        frameAnimation = (AnimationDrawable) imgView2.getBackground();
        frameAnimation.start();
        Utils.setSharedPreLong(this, "GAME_SINGLE_COMPUTER_TIME", value);
    }


    // Start the timer
    public void startTimer() {
        // Rebasing by the saved offset resumes from where stopTimer left off. If it stopped at 30
        // s, a new base 30 s before now makes it count on from 30 s. timeWhenStopped starts at 0,
        // so the first call starts from zero.
        isTimerStop = false;
        timer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        timer.start();
    }

    // This stops the timer and stores the current time
    public void stopTimer() {
        isTimerStop = true;
        // Example: base 100000 and now 130000 give -30000, the elapsed time stored as a negative
        // offset for startTimer.
        timeWhenStopped = timer.getBase() - SystemClock.elapsedRealtime();
        timer.stop();
    }

    /**
     * click for go to back home page
     */
    public void homeClick() {
        // Reuses the dialog built in initialization when it exists.
        if (dialog == null)
            exitDialog();
        dialog.show();
    }

    /**
     * Stores the elapsed chronometer time cut to whole seconds. For 3,725,640 ms: hours 1, minutes
     * 2, seconds 5, so 3,725,000 is saved under Game_Single_Time. The int cast limits the span to
     * about 24 days.
     */
    public void setTimer() {
        int timer_click = (int) (SystemClock.elapsedRealtime() - timer.getBase());
        int hours = timer_click / 3600000;
        int minutes = (timer_click - hours * 3600000) / 60000;
        int seconds = (timer_click - hours * 3600000 - minutes * 60000) / 1000;
        int finalTime = (hours * 60 * 60 * 1000) + (minutes * 60 * 1000) + (seconds * 1000);
        Utils.setSharedPreLong(MainActivity.this, "Game_Single_Time", finalTime);
    }

    /**
     * Handle the click event
     */
    public void onClick(View v) {
        // Only the home button is handled; other views are ignored.
        switch (v.getId()) {
            case R.id.ivHome:
                homeClick();
                break;

            default:
                break;
        }

    }


    /**
     * super is not called, so back never closes the activity directly. onCreate stores "false" in
     * BACK, so back does nothing until another value is stored; after that it shows the same exit
     * dialog as the home button.
     */
    public void onBackPressed() {

        if (!Utils.getSharedPreString(this, "BACK").equalsIgnoreCase("false")) {
            if (dialog == null)
                exitDialog();
            dialog.show();
        }
    }

    /**
     * Removing the countdown callbacks stops a queued tick from changing views or committing the
     * fragment after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Utils.hideKeyBoard(context, getWindow().getCurrentFocus());
            if (handlerReadySetGo != null && readySetGoRunable != null) {
                handlerReadySetGo.removeCallbacks(readySetGoRunable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces any open update dialog with a new one that cannot be cancelled; its button opens
     * the app's store listing through a market URI.
     */
    private void dailogUpdate(String msg) {
        try {
            if (dialogUpdate != null)
                dialogUpdate.dismiss();

            dialogUpdate = new Dialog(this);
            dialogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogUpdate.setContentView(R.layout.dialog_chall_frnd);
            Utils.applyFontFace(this, dialogUpdate.findViewById(android.R.id.content).getRootView());

            dialogUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialogUpdate.setCancelable(false);

            TextView textViewName = (TextView) dialogUpdate.findViewById(R.id.textViewName);
            textViewName.setText(msg);
            TextView tvOk = (TextView) dialogUpdate.findViewById(R.id.tvOk);
            tvOk.setText("UPDATE");
            tvOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        // With no app to handle the market URI the exception is printed and the
                        // dialog stays open.
                        anfe.printStackTrace();
                    }
                }
            });
            dialogUpdate.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form with isRepeat false, so a correct answer adds one to the
     * streak.
     */
    public void changeStreakValue(boolean isCorrect, boolean isVisible) {
        changeStreakValue(false,isCorrect,isVisible);
    }

    /**
     * Guests get the streak bar hidden and the fragment pushed down by _35sdp of top padding. For
     * logged-in players nothing happens when isVisible is false, not even a count change. A
     * correct answer adds one unless isRepeat is set, and a wrong one resets the current streak to
     * 0 after keeping any higher value as best.
     */
    public void changeStreakValue(boolean isRepeat,boolean isCorrect, boolean isVisible) {
        if (!Utils.getSharedPreString(context, "IS_LOGGED_IN").equalsIgnoreCase("yes") &&
                (UserCredentialsManager.getInstance().getUserCredentials() == null || UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() != 1)) {
            ((View) findViewById(R.id.fragment)).setPadding(0, getResources().getDimensionPixelSize(R.dimen._35sdp), 0, 0);
            llStreakView.setVisibility(View.GONE);
        } else if (isVisible) {
            llStreakView.setVisibility(View.VISIBLE);
            ((View) findViewById(R.id.fragment)).setPadding(0, 0, 0, 0);
            if (isCorrect) {
                if (!isRepeat){
                    currentStreakValue += 1;
                }
                // A tie with the best streak plays the fire pulse; otherwise the heartbeat GIF
                // runs once. Example: current 4, best 5, and a correct answer gives 5, a tie;
                // current 2, best 5 gives 3 and the heartbeat.
                if (currentStreakValue == bestStreakValue) {
                    handlerFire.postDelayed(fireRunnable, 1);
                } else {
                    Glide.with(this).asGif().listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            resource.setLoopCount(1);
                            return false;
                        }
                    }).load(R.raw.streakincrease_heartbeat).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgStreak);
                }
                // Raises the best streak when the current one passes it, so current 6 over best 5
                // makes both 6.
                if (currentStreakValue > bestStreakValue) {
                    bestStreakValue = currentStreakValue;
                }
                // The streak badge shows only while current is at least best: current 5, best 5
                // shows it; current 3, best 5 hides it.
                llStreak.setVisibility(currentStreakValue >=bestStreakValue ? View.VISIBLE : View.GONE);
            } else if (!isCorrect) {
                // Keeps a record set during this round before the current streak is cleared.
                if (currentStreakValue > bestStreakValue) {
                    bestStreakValue = currentStreakValue;
                }
                currentStreakValue = 0;
                // Returning false from both callbacks lets Glide still put the GIF into imgStreak.
                // The animation callback hides the badge when the single bounce-out loop finishes.
                // Disk caching is off for both streak GIFs.
                Glide.with(this).asGif().listener(new RequestListener<GifDrawable>() {
                                                      @Override
                                                      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                                          return false;
                                                      }

                                                      @Override
                                                      public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                                          resource.setLoopCount(1);
                                                          resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                                              @Override
                                                              public void onAnimationEnd(Drawable drawable) {
                                                                  super.onAnimationEnd(drawable);
                                                                  llStreak.setVisibility(View.GONE);
                                                              }
                                                          });
                                                          return false;
                                                      }
                                                  }
                ).load(R.raw.streakend_bounceout).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgStreak);
            }
            // Shown after either branch, so a wrong answer displays 0.
            txtCurrentStreakCount.setText(String.valueOf(currentStreakValue));
        }
    }


    /**
     * One pulse of the streak badge. The first run scales it from 1.2 to 2 times over 500 ms,
     * flips isZoomoutFire to false and reposts itself. The second run scales it back from 2 to 1.2
     * and flips the flag to true without reposting. Removing its own callbacks first keeps at most
     * one run queued.
     */
    private Runnable fireRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                llStreak.setVisibility(View.VISIBLE);
                txtCurrentStreakCount.setText(String.valueOf(currentStreakValue));
                handlerFire.removeCallbacks(fireRunnable);
                ObjectAnimator scaleDown = ObjectAnimator.ofFloat(llStreak, "scaleX", isZoomoutFire ? 1.2f : 2f, isZoomoutFire ? 2f : 1.2f);
                scaleDown.setDuration(500);
                scaleDown.start();
                ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(llStreak, "scaleY", isZoomoutFire ? 1.2f : 2f, isZoomoutFire ? 2f : 1.2f);
                scaleDown1.setDuration(500);
                scaleDown1.start();
                isZoomoutFire = !isZoomoutFire;
                if (!isZoomoutFire) {
                    handlerFire.postDelayed(fireRunnable, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * show the dailog Exit
     */
    public void exitDialog() {
        // Each call builds a new dialog that cannot be cancelled and replaces the previous
        // reference.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_game);
        Utils.applyFontFace(this, dialog.findViewById(android.R.id.content).getRootView());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCancelable(false);

        tvYesDialog = (TextView) dialog.findViewById(R.id.tvYes);
        tvYesDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The analytics event names a task or a question depending on isTask, and is sent
                // only when id is set.
                if (id != null && !id.isEmpty())
                    MyApp.trackFireBaseAnalyticsEvent(MainActivity.this, "calbenia_event", "SinglePlayer-Game-Closed", "HomeBtnCLicked", (isTask ? "SinglePlayer game was closed for Task: " : "SinglePlayer game was closed for Question: ") + id);
                // The test groups as (not logged in by preference and no logged-in credentials) or
                // user id 0. Such players go to LoginByNumberActivity and this activity closes.
                // Everyone else gets the clear-streak call, whose reply comes back through
                // onResponseSuccess.
                if (!Utils.getSharedPreString(context, "IS_LOGGED_IN").equalsIgnoreCase("yes") &&
                        (UserCredentialsManager.getInstance().getUserCredentials() == null || UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() != 1) || UserCredentialsManager.getInstance().getUserId() == 0) {

                    startActivity(new Intent(MainActivity.this, LoginByNumberActivity.class));
                    finish();
                } else {
                    // Reads PLAY_COUNT from preferences and sends a played-again event only when
                    // it is above 1.
                    if (Utils.getSharedPreint(MainActivity.this, "PLAY_COUNT") > 1) {
                        MyApp.trackFireBaseAnalyticsEvent(MainActivity.this, "calbenia_event", "SinglePlayer-Game-PlayedAgain", "didTapCloseAlertWithIndex", "User played the SinglePlayer game again " + Utils.getSharedPreint(MainActivity.this, "PLAY_COUNT") + " times.");
                    }
                    callApi(2);
                }
            }
        });
        tvCancelDialog = (TextView) dialog.findViewById(R.id.tvCancel);
        tvCancelDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
