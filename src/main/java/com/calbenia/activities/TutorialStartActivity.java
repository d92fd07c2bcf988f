/*
 * Runs a tutorial screen that shows a chain of steps (banner and timer, knowledge game, skill
 * game, play) and pulses whichever step flag_value marks as current. On creation it reads the FLAG
 * extra, sizes image loads from the screen width, builds a hard-coded task list and requests
 * practice questions. The response fills the static practiceQuestionInfoResponse and starts bitmap
 * downloads for its images. Each onResume redraws the chain from flag_value and posts the sendData
 * pulse on the handler, and onPause cancels it. Clicks pass on to BannerBackgroundActivity with a
 * new FLAG, or to TutorialQuestionActivity through sendToNextStep.
 */
package com.calbenia.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calbenia.R;
import com.calbenia.backend.ChallengesApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Utils;
import com.calbenia.model.LiveGameTaskItemResult;
import com.calbenia.model.LiveGameTaskResult;
import com.calbenia.model.PracticeQuestionInfoResponse;
import com.calbenia.model.PracticeQuestionInfoResult;
import com.calbenia.model.SerialBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the step images and the skip button, and as the
 * ResponseListener for the practice-question request that callApi starts.
 */
public class TutorialStartActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    TextView btnSkip;

    /**
     * The line images are made visible in onResume together with the step image that follows them,
     * as flag_value moves forward.
     */
    ImageView imgSlogan, imgLineOne, imgBannerAndTimer, imgLineTwo, imgKnowledgeGame, imgLineThree, imgSkillGame, imgLineFour, imgPlayChange;
    RelativeLayout rlView;
    /**
     * Target bitmap size handed to Glide's override for every download; it is computed in
     * initialization before callApi runs.
     */
    public int devicewidth = 0, deviceheight = 0;
    /**
     * Goes up by one when each download starts and down by one in onResourceReady, and is reset to
     * 0 on each response; a failed load never decrements it.
     */
    int imageDownloadcount = 0;
    /**
     * Set true only when the knowledge step is opened through sendToNextStep(false), and reset on
     * every successful response callback.
     */
    private boolean isNextStepCall = false;
    /**
     * Last practice-question result; being public static, it stays reachable from other classes
     * after this activity is gone.
     */
    public static PracticeQuestionInfoResponse practiceQuestionInfoResponse;
    /**
     * Rebuilt from scratch with three fixed tasks on every initialization, so earlier contents are
     * discarded.
     */
    public static List<LiveGameTaskResult> task;
    /**
     * Step marker read from the FLAG extra and never null after initialization; onResume and
     * sendData branch on "2", "3", "4" and "5".
     */
    public static String flag_value = "";
    /**
     * Cleared in initialization and in the "2", "4" and "5" branches of onResume; when true in the
     * "3" branch, it opens the task step automatically.
     */
    public static boolean isSkillGame = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_start);
        Utils.applyFontFace(this, this.findViewById(android.R.id.content).getRootView());
        initialization();
    }

    private void initialization() {
        // A missing extra becomes "", so the later equals and isEmpty checks on flag_value run
        // without a null value.
        flag_value = getIntent().getStringExtra("FLAG");
        if (flag_value == null)
            flag_value = "";
        isSkillGame = false;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        devicewidth = metrics.widthPixels;
        // Height is three quarters of the width in integer maths, e.g. a 1080 px wide screen gives
        // 1080 * 3 / 4 = 810 px.
        deviceheight = devicewidth * 3 / 4;

        // The fallbacks keep both sizes positive; Glide needs valid override dimensions to start a
        // load without asking the target for its size, and the targets below never answer getSize.
        devicewidth = devicewidth > 0 ? devicewidth : 750;
        deviceheight = deviceheight > 0 ? deviceheight : 600;

        Window window = getWindow();
        // The translucent flag is cleared and bar backgrounds are enabled because
        // setStatusBarColor has effect only under those window flags, which is why the colour call
        // comes last.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.bluesttusbar));
        }

        rlView = findViewById(R.id.rlView);
        imgSlogan = findViewById(R.id.imgSlogan);
        imgLineOne = findViewById(R.id.imgLineOne);
        imgBannerAndTimer = findViewById(R.id.imgBannerAndTimer);
        imgLineTwo = findViewById(R.id.imgLineTwo);
        imgKnowledgeGame = findViewById(R.id.imgKnowledgeGame);
        imgLineThree = findViewById(R.id.imgLineThree);
        imgSkillGame = findViewById(R.id.imgSkillGame);
        imgLineFour = findViewById(R.id.imgLineFour);
        imgPlayChange = findViewById(R.id.imgPlayChange);
        btnSkip = findViewById(R.id.btnSkip);


        // Each pressed-state listener is built with the current alpha of the view it is attached
        // to.
        imgBannerAndTimer.setOnTouchListener(new PressedStateOnTouchListener(imgBannerAndTimer.getAlpha()));
        imgKnowledgeGame.setOnTouchListener(new PressedStateOnTouchListener(imgKnowledgeGame.getAlpha()));
        imgSkillGame.setOnTouchListener(new PressedStateOnTouchListener(imgSkillGame.getAlpha()));
        imgPlayChange.setOnTouchListener(new PressedStateOnTouchListener(imgPlayChange.getAlpha()));
        btnSkip.setOnTouchListener(new PressedStateOnTouchListener(imgPlayChange.getAlpha()));


        // All five views send clicks to this activity's onClick, which switches on the view id.
        imgBannerAndTimer.setOnClickListener(this);
        imgKnowledgeGame.setOnClickListener(this);
        imgSkillGame.setOnClickListener(this);
        imgPlayChange.setOnClickListener(this);
        btnSkip.setOnClickListener(this);


        // Three tasks are built by hand in the shape of LiveGameTaskResult, in the order breaking
        // box, sequence, puzzle.
        task = new ArrayList<>();
        LiveGameTaskResult taskResultOne = new LiveGameTaskResult();
        taskResultOne.id = "1";
        taskResultOne.name = "breaking box";
        taskResultOne.image = "";
        taskResultOne.type = "";
        taskResultOne.max_whitebox = 2;
        taskResultOne.box_tapping_time = 5;
        taskResultOne.num_of_red_box = 1;
        taskResultOne.title = "Break The White Boxes";
        task.add(taskResultOne);

        LiveGameTaskResult taskResultTwo = new LiveGameTaskResult();
        taskResultTwo.id = "3";
        taskResultTwo.name = "sequence";
        taskResultTwo.image = "";
        taskResultTwo.type = "text";
        taskResultTwo.title = "Sort Alphabetically";

        LiveGameTaskItemResult liveGameTaskItemResultOne = new LiveGameTaskItemResult();
        liveGameTaskItemResultOne.name = "Wand";
        // Items are appended to taskResultTwo.items, so that list must already be non-null after
        // construction.
        taskResultTwo.items.add(liveGameTaskItemResultOne);

        LiveGameTaskItemResult liveGameTaskItemResultTwo = new LiveGameTaskItemResult();
        liveGameTaskItemResultTwo.name = "Wind";
        taskResultTwo.items.add(liveGameTaskItemResultTwo);

        LiveGameTaskItemResult liveGameTaskItemResultThree = new LiveGameTaskItemResult();
        liveGameTaskItemResultThree.name = "Wine";
        taskResultTwo.items.add(liveGameTaskItemResultThree);

        LiveGameTaskItemResult liveGameTaskItemResultFour = new LiveGameTaskItemResult();
        liveGameTaskItemResultFour.name = "Word";
        taskResultTwo.items.add(liveGameTaskItemResultFour);

        task.add(taskResultTwo);

        LiveGameTaskResult taskResultThree = new LiveGameTaskResult();
        taskResultThree.id = "7";
        taskResultThree.name = "Puzzle";
        // The sequence string has six comma-separated entries, matching pices = 6.
        taskResultThree.pices = 6;
        taskResultThree.sequence = "1,4,3,2,5,6";
        taskResultThree.image = "";
        taskResultThree.type = "";
        taskResultThree.title = "Solve The Puzzle";

        task.add(taskResultThree);
        // Called last, so the task list is complete before any response callback can run.
        callApi(1);
    }

    @Override
    public void onClick(View v) {
        // Each step hands off in its own way: the knowledge game goes straight to the question
        // screen, and the other steps open BannerBackgroundActivity with a FLAG value.
        switch (v.getId()) {
            case R.id.imgBannerAndTimer:
                startActivity(new Intent(this, BannerBackgroundActivity.class).putExtra("FLAG", "0"));
                break;
            case R.id.imgKnowledgeGame:
                // false marks this as the question flow rather than the task flow, which also sets
                // isNextStepCall.
                sendToNextStep(false);
                break;
            case R.id.imgSkillGame:
                startActivity(new Intent(this, BannerBackgroundActivity.class).putExtra("FLAG", "2"));
                break;
            case R.id.imgPlayChange:
                startActivity(new Intent(this, BannerBackgroundActivity.class).putExtra("FLAG", "4"));
                break;
            case R.id.btnSkip:
                // Skip reuses the play step's click, so both lead to BannerBackgroundActivity with
                // FLAG "4".
                imgPlayChange.performClick();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isonPause is cleared first, so the pulse is always posted here; the 10 ms delay lets the
        // branches below reset isZoomIn before the first tick runs.
        if (isonPause)
            isonPause = false;
        if (!isonPause)
            handler.postDelayed(sendData, 10);
        // FLAG "5" closes the tutorial: it stores the preference, sets RESULT_OK for the caller
        // and calls Utils.goAhed; sendData sees "5" and stops rescheduling after one tick.
        if (flag_value != null && flag_value.equals("5")) {
            isZoomIn = true;
            imgPlayChange.setAnimation(null);
            Utils.setSharedPreBoolean(this, "TUTORIAL_FOR_HOW_TO_PLAY", true);
            isSkillGame = false;
            setResult(RESULT_OK);
            Utils.goAhed(this);
        } else if (flag_value != null && !flag_value.isEmpty() && flag_value.equals("2")) {
            isZoomIn = true;
            isSkillGame = false;
            imgLineTwo.setVisibility(View.VISIBLE);
            imgKnowledgeGame.setVisibility(View.VISIBLE);
            imgBannerAndTimer.setAnimation(null);
            imgBannerAndTimer.setImageResource(R.drawable.ic_complete_banner_timer);
            imgBannerAndTimer.setClickable(false);
            imgBannerAndTimer.setEnabled(false);
        } else if (flag_value != null && !flag_value.isEmpty() && flag_value.equals("3")) {
            isZoomIn = true;
            imgLineTwo.setVisibility(View.VISIBLE);
            imgKnowledgeGame.setVisibility(View.VISIBLE);
            imgLineThree.setVisibility(View.VISIBLE);
            imgSkillGame.setVisibility(View.VISIBLE);
            imgBannerAndTimer.setImageResource(R.drawable.ic_complete_banner_timer);
            imgBannerAndTimer.setClickable(false);
            imgBannerAndTimer.setEnabled(false);
            imgKnowledgeGame.setImageResource(R.drawable.ic_complete_knowlage_game);
            imgKnowledgeGame.setClickable(false);
            imgKnowledgeGame.setEnabled(false);
            imgKnowledgeGame.setAnimation(null);
            // With isSkillGame set, this screen moves on by itself to the task version of the
            // question screen.
            if (isSkillGame)
                sendToNextStep(true);

        } else if (flag_value != null && !flag_value.isEmpty() && flag_value.equals("4")) {
            isSkillGame = false;
            isZoomIn = true;
            imgLineTwo.setVisibility(View.VISIBLE);
            imgKnowledgeGame.setVisibility(View.VISIBLE);
            imgLineThree.setVisibility(View.VISIBLE);
            imgSkillGame.setVisibility(View.VISIBLE);
            imgPlayChange.setVisibility(View.VISIBLE);
            imgLineFour.setVisibility(View.VISIBLE);

            imgBannerAndTimer.setImageResource(R.drawable.ic_complete_banner_timer);
            imgBannerAndTimer.setClickable(false);
            imgBannerAndTimer.setEnabled(false);
            imgKnowledgeGame.setImageResource(R.drawable.ic_complete_knowlage_game);
            imgKnowledgeGame.setClickable(false);
            imgKnowledgeGame.setEnabled(false);
            imgSkillGame.setImageResource(R.drawable.ic_complete_skill_game);
            imgSkillGame.setClickable(false);
            imgSkillGame.setEnabled(false);
            imgSkillGame.setAnimation(null);
        }

    }


    /**
     * Only flag 1 issues a request; with no network a toast is shown, no dialog is opened and no
     * callback will follow.
     */
    private void callApi(int flag) {
        if (Utils.isNetworkAvailable(this)) {
            // The progress dialog opened here is dismissed in both onResponseSuccess and
            // onResponseFailure.
            Utils.showCustomDailog(this, true);
            if (flag == 1)//get practice questions and tasks
                ChallengesApiCall.getPracticeQuestions(this, this, 0, 1);

        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object responseModel, String message, int status, int httpCode) {
        Utils.dismissCustomDailog();
        // rlView is made visible as soon as any response arrives, including the error cases below.
        rlView.setVisibility(View.VISIBLE);
        isNextStepCall = false;
        imageDownloadcount = 0;
        if (responseModel == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }

        // A single-result response is unwrapped directly; an array response yields its first
        // element, and an empty array leaves dataModel null, which shows the error toast.
        Object dataModel = null;
        if (responseModel instanceof ResponseModel)
            dataModel = ((ResponseModel) responseModel).result;
        else if (responseModel instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray responseModel1 = ((ResponseModelWithResultArray) responseModel);
            if (!responseModel1.result.isEmpty())
                dataModel = responseModel1.result.get(0);
        }

        if (dataModel == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
        } else if (dataModel instanceof PracticeQuestionInfoResponse) {
            practiceQuestionInfoResponse = (PracticeQuestionInfoResponse) dataModel;
            // Exactly five questions are required; null or any other count shows "No questions
            // available" and starts no downloads.
            if (practiceQuestionInfoResponse.questions != null && practiceQuestionInfoResponse.questions.size() == 5) {
                for (final PracticeQuestionInfoResult model : practiceQuestionInfoResponse.questions) {
                    // Only type "2" questions get their image downloaded; model.type must be
                    // non-null for this comparison.
                    if (model.type.equalsIgnoreCase("2")) {
                        imageDownloadcount++;
                        // The image is fetched as a Bitmap scaled to devicewidth by deviceheight
                        // into an anonymous Target; the valid override lets Glide start without
                        // calling getSize, so the empty getSize does not block the load.
                        Glide.with(this)
                                .asBitmap()
                                .load(model.image)
                                .override(devicewidth, deviceheight)
                                .into(new Target<Bitmap>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {

                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        imageDownloadcount -= 1;
                                        // The bitmap is passed to Utils.getRoundedCornerBitmap
                                        // with 15, wrapped in SerialBitmap and stored on the
                                        // question model.
                                        model.imageBitmap = new SerialBitmap(Utils.getRoundedCornerBitmap(resource, 15));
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
                                        // Each call builds a fresh Target, so there is no earlier
                                        // request on it for Glide to look up or clear.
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
                    // Reads model.task.get(0), so every question must have at least one task; only
                    // a "remove image" task with a non-empty image URL is downloaded.
                    if (model.task.get(0).name.equalsIgnoreCase("remove image") && model.task.get(0).image != null && !model.task.get(0).image.isEmpty()) {
                        imageDownloadcount++;
                        Glide.with(this)
                                .asBitmap()
                                .load(model.task.get(0).image)
                                .override(devicewidth, deviceheight)
                                .into(new Target<Bitmap>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {

                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        imageDownloadcount -= 1;
                                        // Unlike the question image, the task bitmap is stored
                                        // without rounded corners.
                                        model.task.get(0).imgetTaskBitmap = new SerialBitmap(resource);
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
                    // Puzzle tasks are handled the same way and also fill imgetTaskBitmap; the
                    // case-insensitive name check means a task can match at most one of these two
                    // branches.
                    if (model.task.get(0).name.equalsIgnoreCase("Puzzle") && model.task.get(0).image != null && !model.task.get(0).image.isEmpty()) {
                        imageDownloadcount++;
                        Glide.with(this)
                                .asBitmap()
                                .load(model.task.get(0).image)
                                .override(devicewidth, deviceheight)
                                .into(new Target<Bitmap>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {

                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        imageDownloadcount -= 1;
                                        // Stored as is, at the same devicewidth by deviceheight
                                        // size as the other downloads.
                                        model.task.get(0).imgetTaskBitmap = new SerialBitmap(resource);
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
            } else
                Utils.showToastMessage(this, "No questions available", false);
        } else
            Utils.showToastMessage(this, "Oops! Technical Error", false);
    }

    @Override
    public void onResponseFailure(String failureReason, int status) {
        Utils.dismissCustomDailog();
        // Failure only dismisses the dialog and logs the reason; no toast is shown and rlView is
        // left as it was.
        Log.e("TutorialStartActivity::", failureReason);
    }

    private void sendToNextStep(Boolean isSkill) {
        // The IS_TASK extra tells TutorialQuestionActivity whether to run the task flow (true) or
        // the question flow (false).
        Intent i = new Intent(this, TutorialQuestionActivity.class).putExtra("IS_TASK", isSkill);
        if (!isSkill)
            isNextStepCall = true;
        startActivity(i);
    }

    /*********************************************************************************************************************************
     * this runnable pulses the image of the current tutorial step every second while the activity is in the foreground
     ********************************************************************************************************************************/

    Handler handler = new Handler();

    /**
     * Set by onPause and cleared by onResume; sendData checks it before posting its next tick.
     */
    boolean isonPause = false;
    /**
     * Chooses the direction of the next pulse: true shrinks from 1.1 to 0.98 and false grows back;
     * each onResume branch resets it to true.
     */
    boolean isZoomIn = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any tick already queued, and the flag set below stops a tick that is already
        // running from posting another.
        if (handler != null && sendData != null)
            handler.removeCallbacks(sendData);
        isonPause = true;
    }

    /**
     * One tick scales the current step once and, unless stopped, posts itself again a second
     * later, so the view keeps shrinking and growing.
     */
    private Runnable sendData = new Runnable() {
        public void run() {
            try {
                // Removes any queued copy first, so at most one tick is ever pending even when
                // onResume and the previous tick both post.
                handler.removeCallbacks(sendData);
                View view = imgBannerAndTimer;
                // An empty flag pulses the banner, "2" the knowledge game and "3" the skill game;
                // any other value, such as "0", "4" or "5", pulses the play step.
                if (flag_value != null && !flag_value.isEmpty()) {
                    if (flag_value.equals("2"))
                        view = imgKnowledgeGame;
                    else if (flag_value.equals("3"))
                        view = imgSkillGame;
                    else
                        view = imgPlayChange;
                }
                ObjectAnimator animatorX, animatorY;
                // For example, with isZoomIn true both axes go from 1.1 to 0.98 over 1000 ms;
                // after the flip below, the next tick goes from 0.98 back to 1.1.
                animatorX = ObjectAnimator.ofFloat(view, "scaleX",
                        isZoomIn ? 1.1f : 0.98f, isZoomIn ? 0.98f : 1.1f);
                animatorY = ObjectAnimator.ofFloat(view, "scaleY",
                        isZoomIn ? 1.1f : 0.98f, isZoomIn ? 0.98f : 1.1f);
                animatorX.setDuration(1000);
                animatorY.setDuration(1000);
                animatorX.start();
                animatorY.start();
                isZoomIn = !isZoomIn;
                // Rescheduling stops once the flag is "5" or the activity is paused.
                if (!(flag_value != null && !flag_value.isEmpty() && flag_value.equals("5")))
                    if (!isonPause)
                        handler.postDelayed(sendData, 1000);

            } catch (Exception e) {
                // An exception skips the reschedule, so the pulse stops until the next onResume
                // posts it again.
                e.printStackTrace();
            }

        }
    };
}
