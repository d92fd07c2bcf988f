/*
 * Runs the onboarding practice game screen. It asks the server for practice questions, accepts
 * only a set of exactly five, downloads each question or task image as a bitmap, and then plays a
 * ready-set-go countdown before it places the question fragment in the layout. A counter of
 * pending downloads and a one-shot flag together make the countdown start only once: after the
 * last download callback, or straight away when nothing needs downloading. Public methods for the
 * runner animations and the chronometer, plus static fields such as points, data_collection and
 * context, are exposed for use outside this class.
 */
package com.calbenia.activities;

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
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.ChallengesApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Utils;
import com.calbenia.model.DataCollectionObject;
import com.calbenia.model.PracticeQuestionInfoResponse;
import com.calbenia.model.PracticeQuestionInfoResult;
import com.calbenia.model.SerialBitmap;

import java.util.ArrayList;

/**
 * Acts as the click listener for the home button and as the listener for the practice-question API
 * response, so both paths arrive in this class.
 */
public class PlayGameActivity extends FragmentActivity implements View.OnClickListener, ResponseListener {
    private ImageView ivHome = null;
    public static LinearLayout llQuestionBg;
    public static TextView imgPanelty;
    RelativeLayout mainLayout;
    ImageView imgView = null;
    ImageView imgView1 = null;
    ImageView imgView2 = null;
    ImageView imgView3 = null;
    private Chronometer timer = null;
    private TextView tvYesDialog = null;
    private TextView tvCancelDialog = null;
    private Dialog dialog = null;
    /**
     * Static score shared across classes; initialization resets it to 0 each time this screen is
     * created.
     */
    public static int points;
    public ImageView imgSuccessQuestion = null;
    int currentKey = 0;
    public boolean isTimerStop = false;
    String strUserID = "";
    public int devicewidth = 0;
    public int deviceheight = 0;
    AnimationDrawable frameAnimation;
    /**
     * Chronometer base minus elapsedRealtime, taken in stopTimer; it is zero or negative, and
     * startTimer uses it to resume from the same elapsed time.
     */
    long timeWhenStopped;
    /**
     * Number of image downloads started but not yet finished; sendToNextStep goes ahead only when
     * this is back at zero.
     */
    int imageDownloadcount = 0;
    /**
     * Set once the countdown has started, so later callbacks that bring the counter to zero do not
     * start it again.
     */
    private boolean isNextStepCall = false;
    public String id = "";
    public boolean isTask;
    float width;
    Dialog dialogUpdate = null;
    public static PlayGameActivity context;
    /**
     * Per-game records; onCreate replaces the list with an empty one each time the screen is
     * created.
     */
    public static ArrayList<DataCollectionObject> data_collection;
    public RelativeLayout topFram;
    Handler handlerReadySetGo = null;
    Runnable readySetGoRunable = null;
    /**
     * Countdown step: the values 4 to 1 select the next image to show, and 0 ends the countdown
     * and opens the game.
     */
    int readySetGoCounter = 4;
    public TextView imgChangeTimer = null;
    public RelativeLayout llRadySetGoFrame = null;
    public PracticeQuestionInfoResponse practiceQuestionInfoResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this will hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setting activity main layout
        setContentView(R.layout.activty_main);
        // font face function
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        // setting context to get on other activity which may required for some screen
        context = this;
        // basic initialization for some view and variables
        initialization();
        //finding width for animation
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Stop points for the runner along the screen width. For a 1040 px wide screen they work
        // out to about 200, 371.4, 547.4 and 693.3 px.
        width1 = (float) (displaymetrics.widthPixels / 5.2);
        width2 = (float) (displaymetrics.widthPixels / 2.8);
        width3 = (float) (displaymetrics.widthPixels / 1.9);
        width4 = (float) (displaymetrics.widthPixels / 1.5);
        // The last stop sits 150 px short of the right edge, so 890 px on a 1040 px screen.
        width5 = displaymetrics.widthPixels - 150;
        width = displaymetrics.widthPixels;

        // FireBase Analytics tracking view event for OnBoardingPlayGame
        MyApp.trackFirebaseAnalyticsView(this, "OnBoardingPlayGame-Screen");

        // user id is always zero for the OnBoardingPlayGame screen
        strUserID = "0";
        // arraylist to collect user game information after every game
        data_collection = new ArrayList<>();
        // Only request code 1 exists; the screen then waits for onResponseSuccess or
        // onResponseFailure.
        callApi(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FireBase Analytics Event for OnBoardingPlayGame
        MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "OnBoardingPlayGame", "onResume",
                "User started the Play game from onboarding.");
    }

    // method to call server api
    private void callApi(int requestCode) {
        // With no network, no request is sent and no loading dialog appears, so the home button
        // stays unclickable.
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this, true);
            switch (requestCode) {
                case 1:
                    ChallengesApiCall.getPlayPracticeQuestions(this, this, false, 0);
                    break;
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object response, String message, int status, int httpCode) {
        // server response data
        ivHome.setClickable(true);
        // The home button has already been enabled by any response, even one rejected here; a null
        // response closes the loading dialog and shows an error toast.
        if (response == null) {
            Utils.dismissCustomDailog();
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }
        Object object = null;
        // server response normal model
        if (response instanceof ResponseModel) {
            // A single-result model hands over its result directly.
            object = ((ResponseModel) response).result;
        } else {
            // server response array model
            if (response instanceof ResponseModelWithResultArray) {
                ResponseModelWithResultArray arrayModel = (ResponseModelWithResultArray) response;
                // From an array model only the first element is used; an empty list leaves object
                // null and falls into the error branch.
                if (!arrayModel.result.isEmpty()) {
                    object = arrayModel.result.get(0);
                }
            }
        }
        // no result in the response
        if (object == null) {
            Utils.dismissCustomDailog();
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }
        // Resets the gating for this batch before any download is started.
        isNextStepCall = false;
        imageDownloadcount = 0;
        if (object instanceof PracticeQuestionInfoResponse) {
            practiceQuestionInfoResponse = (PracticeQuestionInfoResponse) object;
            // Only a list of exactly five questions is accepted; null or any other size ends in
            // the error toast.
            if (practiceQuestionInfoResponse.questions != null
                    && practiceQuestionInfoResponse.questions.size() == 5) {
                for (final PracticeQuestionInfoResult model : practiceQuestionInfoResponse.questions) {
                    // Questions of type "2" carry their own image, which is downloaded up front.
                    if (model.type.equalsIgnoreCase("2")) {
                        imageDownloadcount++;
                        // The counter is raised before the load begins so that its callback's
                        // decrement balances it. The bitmap is requested at devicewidth by
                        // deviceheight, for example 1080 by 810.
                        Glide.with(this).asBitmap().load(model.image)
                                .override(devicewidth, deviceheight).into((new Target<Bitmap>() {
                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed load still counts as finished, so one bad image cannot
                                // block the countdown; the question just keeps no bitmap.
                                imageDownloadcount--;
                                sendToNextStep();
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageDownloadcount--;
                                if (resource != null) {
                                    // Rounds the corners with radius 15 through Utils and wraps
                                    // the result in a SerialBitmap stored on the question.
                                    model.imageBitmap = new SerialBitmap(Utils.getRoundedCornerBitmap(resource, 15));
                                }
                                sendToNextStep();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Nullable
                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void setRequest(@Nullable Request request) {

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

                            @Override
                            public void getSize(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void removeCallback(@NonNull SizeReadyCallback cb) {

                            }
                        }));
                    }
                    // Reads only the first task, so every question must have at least one task. A
                    // "remove image" or "Puzzle" task with a non-empty image URL gets its image
                    // downloaded, and the "Puzzle" match ignores surrounding spaces.
                    if ((model.task.get(0).name.equalsIgnoreCase("remove image")
                            || model.task.get(0).name.trim().equalsIgnoreCase("Puzzle"))
                            && model.task.get(0).image != null && !model.task.get(0).image.isEmpty()) {
                        imageDownloadcount++;
                        Glide.with(this).asBitmap().load(model.task.get(0).image)
                                .override(devicewidth, deviceheight).into(new Target<Bitmap>() {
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
                                if (resource != null) {
                                    // The task image is stored without rounding, unlike the
                                    // question image.
                                    model.task.get(0).imgetTaskBitmap = new SerialBitmap(resource);
                                }
                                sendToNextStep();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Nullable
                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void setRequest(@Nullable Request request) {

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

                            @Override
                            public void getSize(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void removeCallback(@NonNull SizeReadyCallback cb) {

                            }
                        });
                    }
                }
                // Covers the case where no downloads were started: the counter is already zero and
                // the countdown starts now. If loads are pending, this call does nothing and the
                // last callback starts it.
                sendToNextStep();
            } else {
                // Reached when the question list is null or does not hold five entries.
                Utils.dismissCustomDailog();
                Utils.showToastMessage(this, "Oops! Technical Error", false);
            }
        } else {
            // Reached when the result is not a PracticeQuestionInfoResponse; only a toast is shown
            // here.
            Utils.showToastMessage(this, "Oops! Technical Error", false);
        }
    }

    @Override
    public void onResponseFailure(String message, int status) {
        // Every failure status is handled the same way: the loading dialog is closed and no
        // message is shown.
        switch (status) {

            default:
                Utils.dismissCustomDailog();
        }
    }


    private void sendToNextStep() {
        // Both conditions are needed: nothing may be pending, and the countdown must not already
        // be running.
        if (imageDownloadcount == 0 && !isNextStepCall) {
            isNextStepCall = true;
            // The countdown frame appears and the loading dialog closes at once; the first tick
            // follows 500 ms later.
            llRadySetGoFrame.setVisibility(View.VISIBLE);
            Utils.dismissCustomDailog();
            handlerReadySetGo = new Handler();
            readySetGoRunable = new Runnable() {
                @Override
                public void run() {
                    // Each 500 ms tick either hides the image on show or shows the next one and
                    // decrements the counter. Starting from 4, this shows ic_3, ic_2, ic_1 and
                    // ic_go in turn, and the tick after ic_go finds 0 and opens the game.
                    if (readySetGoCounter <= 0) {
                        llRadySetGoFrame.setVisibility(View.GONE);
                        ivHome.setVisibility(View.VISIBLE);
                        if (handlerReadySetGo != null && readySetGoRunable != null) {
                            // Clears any pending post of this runnable, since this branch ends the
                            // loop.
                            handlerReadySetGo.removeCallbacks(readySetGoRunable);
                        }
                        QuestionPlayMoreGameFragment fragment = new QuestionPlayMoreGameFragment();
                        Bundle bundle = new Bundle();
                        // The fragment receives currentKey as the string argument "Key"; that is
                        // "0" unless currentKey has been changed.
                        bundle.putString("Key", String.valueOf(currentKey));
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        transaction.setCustomAnimations(R.animator.slide_in, 0, R.animator.slide_out, 0);
                        transaction.replace(R.id.fragment, fragment);
                        // commitAllowingStateLoss lets the commit go through even if this tick
                        // runs after the activity state has been saved, instead of throwing.
                        transaction.commitAllowingStateLoss();
                        imgView3.setVisibility(View.VISIBLE);
                    } else {
                        if (imgChangeTimer.getVisibility() == View.VISIBLE) {
                            imgChangeTimer.setVisibility(View.GONE);
                        } else {
                            imgChangeTimer.setBackgroundResource(readySetGoCounter >= 4 ? R.drawable.ic_3 : readySetGoCounter == 3 ? R.drawable.ic_2 : readySetGoCounter == 2 ? R.drawable.ic_1 : R.drawable.ic_go);
                            imgChangeTimer.setVisibility(View.VISIBLE);
                            readySetGoCounter--;
                        }
                        // The runnable re-posts itself until the counter reaches 0.
                        handlerReadySetGo.postDelayed(readySetGoRunable, 500);
                    }
                }
            };
            handlerReadySetGo.postDelayed(readySetGoRunable, 500);
        }
    }

    private void initialization() {
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Height is derived from the width at a 3:4 ratio, for example 1080 gives 810.
            deviceheight = devicewidth = displaymetrics.widthPixels;
            deviceheight = (devicewidth * 3) / 4;
            // Falls back to 750 by 600 if the metrics report zero or a negative value.
            devicewidth = devicewidth <= 0 ? 750 : devicewidth;
            deviceheight = deviceheight <= 0 ? 600 : deviceheight;
            points = 0;
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor exists only from Lollipop on, so older devices keep the default
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(this.getResources().getColor(R.color.bl));
            }
            imgChangeTimer = (TextView) findViewById(R.id.imgChangeTimer);
            llRadySetGoFrame = (RelativeLayout) findViewById(R.id.llRadySetGoFrame);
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
            // The home button stays disabled until onResponseSuccess enables it.
            ivHome.setClickable(false);
            ivHome.setOnTouchListener(new PressedStateOnTouchListener(ivHome.getAlpha()));
            topFram = (RelativeLayout) findViewById(R.id.topFram);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stop points for animate1, set in onCreate from the screen width.
     */
    float width1;
    float width2;
    float width3;
    float width4;
    float width5;

    //for Horizontal sliding runner
    public void animate1(int index) {
        try {
            imgView1.setVisibility(View.GONE);
            imgView.setBackgroundResource(R.drawable.frame_animation);
            TranslateAnimation animation1 = null;
            // Index 1 to 4 moves the runner from the previous stop to the next one; any other
            // value, including 5 or 0, runs the last leg from width4 to width5. Each leg lasts 5
            // s, and setFillAfter keeps the runner at its end point.
            if (index == 1) {
                animation1 = new TranslateAnimation(0f, width1, 0, 0f);
            } else if (index == 2) {
                animation1 = new TranslateAnimation(width1, width2, 0, 0f);
            } else if (index == 3) {
                animation1 = new TranslateAnimation(width2, width3, 0, 0f);
            } else if (index == 4) {
                animation1 = new TranslateAnimation(width3, width4, 0, 0f);
            } else {
                animation1 = new TranslateAnimation(width4, width5, 0, 0f);
            }
            animation1.setDuration(5000);  // animation duration
            animation1.setFillAfter(true);
            imgView.startAnimation(animation1);  // start animation
            // The background set just above must be an AnimationDrawable for the frames to run; a
            // failed cast is caught by the catch below.
            frameAnimation = (AnimationDrawable) imgView.getBackground();
            frameAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //for Horizontal sliding
    public void animatep(long animationTime) {
        // Moves the second runner over the whole distance, from 0 to width5, in one leg of the
        // given length, and saves that length to preferences.
        imgView3.setVisibility(View.GONE);
        imgView2.setBackgroundResource(R.drawable.frame_animationp);
        TranslateAnimation animation2 = new TranslateAnimation(0f, width5, 0, 0f);
        animation2.setDuration(animationTime);
        animation2.setFillAfter(true);
        imgView2.startAnimation(animation2);
        frameAnimation = (AnimationDrawable) imgView2.getBackground();
        frameAnimation.start();
        Utils.setSharedPreLong(this, "GAME_SINGLE_COMPUTER_TIME", animationTime);
    }


    public void startTimer() {
        isTimerStop = false;
        // Resumes from the stopped time. If the timer was stopped after 12 s, timeWhenStopped is
        // -12000, so the base becomes now minus 12000 and the display continues from 12 s; with
        // the initial 0 it counts from zero.
        timer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        timer.start();
    }

    public void stopTimer() {
        isTimerStop = true;
        // Records elapsed time as a negative offset from now, for startTimer to reuse.
        timeWhenStopped = timer.getBase() - SystemClock.elapsedRealtime();
        // save time in ms
        timer.stop();
    }

    public void homeClick() {
        // Builds a new dialog on every call and replaces the field.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_game);
        Utils.applyFontFace(this, dialog.findViewById(android.R.id.content).getRootView());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only Yes or Cancel closes it.
        dialog.setCancelable(false);
        tvYesDialog = (TextView) dialog.findViewById(R.id.tvYes);
        tvYesDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Logs the event only when id is set; the label depends on isTask.
                if (id != null && !id.isEmpty()) {
                    MyApp.trackFireBaseAnalyticsEvent(PlayGameActivity.this, "calbenia_event", "SinglePlayer-Game-Closed",
                            "HomeBtnCLicked", isTask ? "SinglePlayer game was closed for Task: " + id : "SinglePlayer game was closed for Question: " + id);
                }
                // Closes other screens through Utils, then finishes this one.
                Utils.closeAllScreens("BannerBackgroundActivity");
                finish();
            }
        });
        tvCancelDialog = (TextView) dialog.findViewById(R.id.tvCancel);
        tvCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setTimer() {
        // Elapsed chronometer time, for example 83456 ms, which gives 0 hours, 1 minute and 23
        // seconds.
        long elapsedMillis = (int) (SystemClock.elapsedRealtime() - timer.getBase());
        int hours = (int) (elapsedMillis / (3600 * 1000)); // Divide by 1000*3600 to get hours for elapsed millisecond.
        int remainMil = (int) (elapsedMillis - (hours * 3600 * 1000)); // Subtract hours to get remain millisecond
        int minutes = remainMil / (60 * 1000); // Divide by 60*1000 to get minutes for remain millisecond
        remainMil = remainMil - (minutes * 60 * 1000); // subtract minutes to get remain millisecond
        int second = remainMil / 1000;// dividing remain millisecond to get second
        // The total is rebuilt from whole units, which drops the leftover milliseconds: 83456
        // becomes 60000 + 23000 = 83000, and that is saved as "Game_Single_Time".
        int milliseconds = (hours * 60 * 60 * 1000) + (minutes * 60 * 1000) + (second * 1000);
        Utils.setSharedPreLong(this, "Game_Single_Time", milliseconds);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //Home Button
            case R.id.ivHome: {
                homeClick();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        String strBack = Utils.getSharedPreString(this, "BACK");
        // Back shows the exit dialog unless the "BACK" preference equals "false" in any case. In
        // that case back is ignored, because super is not called.
        if (!strBack.equalsIgnoreCase("false")) {
            homeClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes any pending countdown tick so it cannot run against this destroyed activity.
            if (handlerReadySetGo != null && readySetGoRunable != null) {
                handlerReadySetGo.removeCallbacks(readySetGoRunable);
            }
            Utils.hideKeyBoard(context, (getWindow().getCurrentFocus()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any earlier update dialog, then shows a new one with the given text and an UPDATE
     * button that opens this package's store listing.
     */
    private void dailogUpdate(String id) {
        try {
            if (dialogUpdate != null) {
                dialogUpdate.dismiss();
            }
            dialogUpdate = new Dialog(this);
            dialogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogUpdate.setContentView(R.layout.dialog_chall_frnd);
            Utils.applyFontFace(this, dialogUpdate.findViewById(android.R.id.content).getRootView());
            dialogUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogUpdate.setCancelable(false);
            TextView textViewName = (TextView) dialogUpdate.findViewById(R.id.textViewName);
            textViewName.setText(id);
            TextView tvYes = (TextView) dialogUpdate.findViewById(R.id.tvOk);
            tvYes.setText("UPDATE");
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the store listing through a market: URI; if no app handles it,
                        // ActivityNotFoundException is caught and the dialog stays open.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
            });
            dialogUpdate.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
