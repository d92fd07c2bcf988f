/*
 * Runs a timed question session. It fetches batches of ten questions from the backend and preloads
 * the image of each type 2 question with Glide. Once the images settle, it plays a ready-set-go
 * countdown, then shows queued questions one at a time in a fragment. Answers flow through
 * submitAndSaveQueData into a SaveChillModeData that keeps "correct/total" strings and an "h:m:s"
 * time. That model is sent every five questions or on pause. While a save is in flight, new
 * answers go to tempDataModel and are merged into the server's reply when it arrives. Pausing,
 * pressing back or leaving the app ends in a full-screen result dialog.
 */
package com.calbenia.activities;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Utils;
import com.calbenia.fragments.ChillModeQuestionFragment;
import com.calbenia.model.ChillModeQuestionModel;
import com.calbenia.model.QuestionsItem;
import com.calbenia.model.SaveChillModeData;
import com.calbenia.model.SerialBitmap;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class ChillModeQuestionActivity extends FragmentActivity implements ResponseListener, View.OnClickListener {
    /**
     * Holds the most recently created instance; onCreate assigns it.
     */
    public static ChillModeQuestionActivity context;
    private TextView tvSkip, tvPause;
    private ImageView imgSuccess;
    private TextView tvPenalty;
    private TextView totalAccuracy, totalAnsweredQuestions, tvTotalHrs, tvTotalMin, tvTotalSec;
    private TextView mainMenu, btnPlay;
    private LinearLayout llHours, llMin, llSec;
    private RelativeLayout rlReady;
    private TextView tvChangeTimer;
    /**
     * True while the countdown overlay is shown; back and onPause use it to show the result dialog
     * instead of pausing a question fragment.
     */
    private boolean isRlReadyVisible;
    /**
     * Target size for preloaded images; initialiseViews sets the height to three quarters of the
     * width.
     */
    public int devicewidth = 0;
    public int deviceheight = 0;
    /**
     * True only for the first fetch. It decides whether the loading dialog is shown, whether the
     * user's stored stats seed the submit model, and whether image callbacks may start the
     * countdown.
     */
    private boolean isFirstTimeApiCall;
    /**
     * False while a save request is outstanding; submitAndSaveQueData then records answers in
     * tempDataModel instead of the submit model.
     */
    private boolean hasApiSavedData = true;
    private ChillModeQuestionFragment fragment;
    private FrameLayout fragmentContainer;
    Handler handlerReadySetGo = null;
    Runnable readySetGoRunable = null;
    /**
     * Counts down 4, 3, 2, 1 as the images 3, 2, 1 and go are shown; the countdown ends when it
     * reaches 0.
     */
    int readySetGoCounter = 4;
    /**
     * Number of type 2 images still loading; the countdown starts only when this is zero.
     */
    private int imageDownloadcount;
    /**
     * Running totals that are sent to the server; replaced by the server's copy on each successful
     * save.
     */
    private SaveChillModeData submitDataModel = new SaveChillModeData();
    /**
     * Collects answers given while a save is in flight; merged into the submit model and reset
     * after the save reply.
     */
    private SaveChillModeData tempDataModel = new SaveChillModeData();
    private Queue<QuestionsItem> chillModeQuestionsQueue = new LinkedList<>();
    private ChillModeQuestionModel chillModeQuestionResponse;
    /**
     * Makes sure the countdown starts once per question response, even though every image callback
     * and the response handler can call sendToNextStep.
     */
    private boolean isNextStepCall;
    /**
     * Set while a pause-triggered submit is pending, so that the save reply (or a failure) opens
     * the result dialog.
     */
    private boolean isSubmitFromPause;
    /**
     * Forces the next submitAndSaveQueData call to submit immediately, whatever the question
     * count.
     */
    boolean isFromPause = false;
    private Dialog dialog;
    /**
     * Set when the first question of a session is shown and again on resume; setTotalTime measures
     * elapsed play from it.
     */
    private long startingTime;
    /**
     * Fractions of the screen width; on a 1080-pixel-wide screen, width1 is about 207.7 and width5
     * is 930.
     */
    float width1, width2, width3, width4, width5, width;
    /**
     * Total answered count shown in the result dialog, taken from the part of the results string
     * after the slash.
     */
    int updatedCorrectRCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chill_mode);
        // The "BACK" preference must read "false" for onBackPressed to act.
        Utils.setSharedPreString(this, "BACK", "false");
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        context = this;
        initialiseViews();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width1 = (float) (metrics.widthPixels / 5.2);
        width2 = (float) (metrics.widthPixels / 2.8);
        width3 = (float) (metrics.widthPixels / 1.9);
        width4 = (float) (metrics.widthPixels / 1.5);
        width5 = metrics.widthPixels - 150;
        width = metrics.widthPixels;
        Utils.setSharedPreString(this, "BACK", "false");
        // Marks the upcoming response as the first batch, so it seeds stats and starts the
        // countdown.
        isFirstTimeApiCall = true;
        callGetChillModeQuestionApi();
    }

    /**
     * Asks the backend for 10 questions, with this activity as listener. The blocking loading
     * dialog appears only on the first fetch, so later refills happen in the background during
     * play. When offline, it shows a toast and sends no request.
     */
    private void callGetChillModeQuestionApi() {
        if (Utils.isNetworkAvailable(this)) {
            if (isFirstTimeApiCall) {
                Utils.showCustomDailog(this, true);
            }
            GameApiCall.getChillModeQuestion(this, 10, this);
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    /**
     * Measures the screen to size images, resets MainActivity.points, colours the status bar and
     * wires the skip and pause buttons.
     */
    private void initialiseViews() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        devicewidth = displayMetrics.widthPixels;
        // A 1080-pixel-wide screen gives images of 1080 by 810.
        deviceheight = (devicewidth * 3) / 4;
        // Falls back to 750 by 600 when the display reports a zero width.
        devicewidth = devicewidth <= 0 ? 750 : devicewidth;
        deviceheight = deviceheight <= 0 ? 600 : deviceheight;
        MainActivity.points = 0;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.bl));
        }
        rlReady = findViewById(R.id.rlReadySetGoFrame);
        tvPause = findViewById(R.id.tvPause);
        tvSkip = findViewById(R.id.tvSkip);
        // Skip and pause stay hidden until the countdown finishes, because no question fragment
        // exists before then.
        tvPause.setVisibility(View.INVISIBLE);
        tvSkip.setVisibility(View.INVISIBLE);
        imgSuccess = findViewById(R.id.imgSuccessQuestion);
        tvPenalty = findViewById(R.id.imgPanelty);
        tvChangeTimer = findViewById(R.id.tvChangeTimer);
        fragmentContainer = findViewById(R.id.fragment);
        tvSkip.setOnClickListener(this);
        tvPause.setOnClickListener(this);
    }

    //This Method Change the Ready Go set images and do animation
    private void sendToNextStep() {
        try {
            // Proceeds only when no images are pending and the countdown has not already started
            // for this batch; the last image callback or the response handler gets through.
            if (imageDownloadcount == 0 && !isNextStepCall) {
                isNextStepCall = true;
                rlReady.setVisibility(View.VISIBLE);
                isRlReadyVisible = true;
                // Closes the loading dialog opened by the first fetch.
                Utils.dismissCustomDailog();
                handlerReadySetGo = new Handler();
                readySetGoRunable = new Runnable() {
                    @Override
                    public void run() {
                        // After "go" has been shown the counter is 0, so this tick hides the
                        // overlay, reveals the controls and shows the first question.
                        if (readySetGoCounter <= 0) {
                            rlReady.setVisibility(View.GONE);
                            isRlReadyVisible = false;
                            tvPause.setVisibility(View.VISIBLE);
                            tvSkip.setVisibility(View.VISIBLE);

                            if (handlerReadySetGo != null && readySetGoRunable != null) {
                                handlerReadySetGo.removeCallbacks(readySetGoRunable);
                            }
                            // The runnable returns without reposting, which ends the countdown
                            // loop.
                            setNextQuestionFragment();
                            return;
                        }

                        // Alternating ticks hide and show the timer view. When it starts hidden,
                        // the ticks run show 3, hide, show 2, hide, show 1, hide, show go, finish:
                        // eight ticks of 500 ms, about four seconds.
                        if (tvChangeTimer.getVisibility() == View.VISIBLE) {
                            tvChangeTimer.setVisibility(View.GONE);
                        } else {
                            // Counter 4 maps to the image 3, 3 to 2, 2 to 1, and 1 to go.
                            tvChangeTimer.setBackgroundResource(readySetGoCounter >= 4 ? R.drawable.ic_3 : readySetGoCounter == 3 ? R.drawable.ic_2 : readySetGoCounter == 2 ? R.drawable.ic_1 : R.drawable.ic_go);
                            tvChangeTimer.setVisibility(View.VISIBLE);
                            --readySetGoCounter;
                        }
                        // Reposts itself every 500 ms until the counter reaches 0.
                        handlerReadySetGo.postDelayed(readySetGoRunable, 500);
                    }
                };
                handlerReadySetGo.postDelayed(readySetGoRunable, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the head of the question queue into a bundle under "DATA" and swaps in a new question
     * fragment with slide animations. Then it tops up the queue from the backend when it runs low.
     */
    public void setNextQuestionFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", chillModeQuestionsQueue.poll());
        fragment = ChillModeQuestionFragment.getInstance(bundle);
        // An empty question list in the submit model means a session is starting, so the timer
        // starts here.
        if (getSubmitDataModel().getQuestions().size() == 0) {
            startingTime = System.currentTimeMillis();
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in, 0, R.animator.slide_out, 0);
        transaction.replace(R.id.fragment, fragment);
        try {
            // commitAllowingStateLoss does not throw if the activity state was already saved.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            transaction.commitAllowingStateLoss();
        }

        // The queue just emptied. Offline, the session ends; online, another batch is fetched and
        // the answers collected so far are submitted.
        if (chillModeQuestionsQueue.size() == 0) {
            if (!Utils.isNetworkAvailable(this)) {
                Toast.makeText(this, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
                finish();
            } else {
                isFirstTimeApiCall = false;
                callGetChillModeQuestionApi();
                submitResultsToServer(getSubmitDataModel());
            }
        }
        // With two or fewer questions left, another batch is fetched in the background. This also
        // holds at zero, after the block above.
        if (chillModeQuestionsQueue.size() <= 2) {
            isFirstTimeApiCall = false;
            callGetChillModeQuestionApi();
        }
    }

    @Override
    public void onResponseSuccess(Object responseBaseModel, String message, int status, int httpCode) {
        // Closes the loading dialog that submitResultsToServer opened for a pause submit.
        if (isSubmitFromPause) {
            Utils.dismissCustomDailog();
        }
        // A ResponseModel carries its result directly; an array response uses its first element,
        // and an empty array leaves baseModel null.
        Object baseModel = null;
        if (responseBaseModel != null) {
            if (responseBaseModel instanceof ResponseModel) {
                ResponseModel responseModel = (ResponseModel) responseBaseModel;
                baseModel = responseModel.result;
            } else if (responseBaseModel instanceof ResponseModelWithResultArray) {
                ResponseModelWithResultArray responseModel = (ResponseModelWithResultArray) responseBaseModel;
                if (!responseModel.result.isEmpty()) {
                    baseModel = responseModel.result.get(0);
                }
            }

            // A missing result sends the user to FbMainActivity and closes this screen.
            if (baseModel == null) {
                Utils.dismissCustomDailog();
                Intent intent = new Intent(this, FbMainActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            if (baseModel instanceof ChillModeQuestionModel) {
                chillModeQuestionResponse = (ChillModeQuestionModel) baseModel;
                // Resets the countdown guard and the image counter for the new batch before the
                // image loads start.
                isNextStepCall = false;
                imageDownloadcount = 0;
                if (chillModeQuestionResponse.getQuestions() != null) {
                    ArrayList<QuestionsItem> questions = chillModeQuestionResponse.getQuestions();
                    // On the first fetch, the user's stored accuracy, time and results seed the
                    // submit model, so new answers add onto them.
                    if (isFirstTimeApiCall && chillModeQuestionResponse.getUserStats() != null) {
                        getSubmitDataModel().setAccuracy(chillModeQuestionResponse.getUserStats().getAccuracy());
                        getSubmitDataModel().setTotalTime(chillModeQuestionResponse.getUserStats().getTotalTime());
                        getSubmitDataModel().setResults(chillModeQuestionResponse.getUserStats().getResults());
                    }
                    chillModeQuestionsQueue.addAll(questions);
                    // Iterates the whole queue, so type 2 questions still queued from an earlier
                    // batch are loaded and counted again.
                    for (final QuestionsItem model : chillModeQuestionsQueue) {
                        // type 2 questions come with an image that is preloaded here
                        if (model.getType() == 2) {
                            // Counted before the load starts; every success or failure callback
                            // decrements it.
                            ++imageDownloadcount;
                            // Loads the image as a bitmap at the device size computed in
                            // initialiseViews.
                            Glide.with(this).asBitmap()
                                    .load(model.getImage())
                                    .override(devicewidth, deviceheight)
                                    .into(new Target<Bitmap>() {
                                        @Override
                                        public void onLoadStarted(Drawable placeholder) {

                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            // A failed load still counts as settled, so the
                                            // countdown is not held back.
                                            --imageDownloadcount;
                                            if (isFirstTimeApiCall) {
                                                sendToNextStep();
                                            }
                                        }

                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            --imageDownloadcount;
                                            // Rounds the corners (radius 15) and stores the bitmap
                                            // on the question, so the fragment receives it with
                                            // the question.
                                            model.imageBitmap = new SerialBitmap(Utils.getRoundedCornerBitmap(resource, 15));
                                            if (isFirstTimeApiCall) {
                                                sendToNextStep();
                                            }
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {

                                        }

                                        @Override
                                        public void getSize(SizeReadyCallback cb) {
                                        }

                                        @Override
                                        public void removeCallback(SizeReadyCallback cb) {
                                        }

                                        @Override
                                        public void setRequest(Request request) {

                                        }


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
                    // Starts the countdown now if no images are pending; otherwise the last image
                    // callback starts it.
                    if (isFirstTimeApiCall) {
                        sendToNextStep();
                    }
                } else {
                    // A reply without a question list shows an error and starts nothing.
                    Utils.showToastMessage(this, "Oops! Technical Error", true);
                }
            }

            if (baseModel instanceof SaveChillModeData) {
                // The save has returned, so new answers go to the submit model again.
                hasApiSavedData = true;
                // The server's copy replaces the local totals; answers collected in the temp model
                // are added back just below.
                submitDataModel = (SaveChillModeData) baseModel;
                if (isSubmitFromPause) {
                    isSubmitFromPause = false;
                    // The dialog shows the server's totals from before the temp answers are
                    // merged.
                    showResultFragment(submitDataModel);
                }
                transferDataFromTempModelToSubmitModel();
            }
        } else {
            Log.e("parsing error", "responseModel is null");
            Utils.dismissCustomDailog();
            Utils.showToastMessage(this, "Oops! Technical Error", false);
        }
    }

    /**
     * Builds the full-screen result dialog. With null data it shows only the loading layout.
     * Otherwise it shows the answered count, the accuracy percent and the play time from the "c/t"
     * and "h:m:s" strings. Seconds appear only when hours are zero, and minutes only when
     * non-zero: "1:5:30" shows 1 hour and 5 minutes, and "0:0:42" shows only 42 seconds.
     */
    public void showResultFragment(SaveChillModeData data) {
        dialog = createDialog(this, R.layout.fragment_chill_model_result);
        mainMenu = dialog.findViewById(R.id.mainMenu);
        btnPlay = dialog.findViewById(R.id.btnPlay);
        llHours = dialog.findViewById(R.id.llHours);
        llSec = dialog.findViewById(R.id.llSec);
        llMin = dialog.findViewById(R.id.llMin);
        tvTotalHrs = dialog.findViewById(R.id.totalHours);
        tvTotalMin = dialog.findViewById(R.id.totalMin);
        tvTotalSec = dialog.findViewById(R.id.totalSec);
        totalAnsweredQuestions = dialog.findViewById(R.id.totalQuestions);
        totalAccuracy = dialog.findViewById(R.id.totalAccuracy);
        ScrollView scrollView = dialog.findViewById(R.id.scrollView);
        LinearLayout llDataLoading = dialog.findViewById(R.id.llDataLoading);
        mainMenu.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        if (data != null) {
            scrollView.setVisibility(View.VISIBLE);
            llDataLoading.setVisibility(View.GONE);
            // The total after the slash, so results "9/12" displays 12.
            updatedCorrectRCount = Integer.valueOf(data.getResults().substring(data.getResults().indexOf("/") + 1));
            totalAnsweredQuestions.setText(String.valueOf(updatedCorrectRCount));
            // Splits accuracy "c/t" into its two numbers for the percent.
            setAccuracyPercent(Integer.valueOf(data.getAccuracy().substring(0, data.getAccuracy().indexOf("/"))), Integer.valueOf(data.getAccuracy().substring(data.getAccuracy().indexOf("/") + 1)));
            String[] split_1 = data.getTotalTime().split(":");
            String hours = split_1[0];
            String min = split_1[1];
            String sec = split_1[2];
            int hrs = Integer.valueOf(hours);
            int min_1 = Integer.valueOf(min);
            int sec_1 = Integer.valueOf(sec);
            if (hrs > 0) {
                llHours.setVisibility(View.VISIBLE);
                llSec.setVisibility(View.GONE);
                tvTotalHrs.setText(String.valueOf(hrs));
            } else {
                llHours.setVisibility(View.GONE);
                llSec.setVisibility(View.VISIBLE);
                tvTotalSec.setText(String.valueOf(sec_1));
            }
            if (min_1 > 0) {
                llMin.setVisibility(View.VISIBLE);
                tvTotalMin.setText(String.valueOf(min_1));
            } else {
                llMin.setVisibility(View.GONE);
            }
        } else {
            scrollView.setVisibility(View.GONE);
            llDataLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Integer percent, truncated: 2 correct of 3 gives 66. A total of zero shows 0 instead of
     * dividing.
     */
    private void setAccuracyPercent(int correctAns, int totalQue) {
        int percentCorrectAnswer = 0;
        if (totalQue != 0) {
            percentCorrectAnswer = (int) (((float) correctAns / (float) totalQue) * 100);
        }
        totalAccuracy.setText(String.valueOf(percentCorrectAnswer));
    }

    /**
     * Merges the temp model into the server-returned submit model. It appends the question ids and
     * adds the accuracy and results fractions part by part. For example, submit "8/10" plus temp
     * "2/3" gives "10/13". A null string on either side counts as 0/0. The temp model is then
     * replaced with an empty one.
     */
    private void transferDataFromTempModelToSubmitModel() {
        for (Integer id : tempDataModel.getQuestions()) {
            submitDataModel.getQuestions().add(id);
        }
        int l_correctAnswer = 0;
        int l_totalAttemptedQuestions = 0;

        if (tempDataModel.getAccuracy() != null) {
            l_correctAnswer = Integer.valueOf(tempDataModel.getAccuracy().substring(0, tempDataModel.getAccuracy().indexOf("/")));
            l_totalAttemptedQuestions = Integer.valueOf(tempDataModel.getAccuracy().substring(tempDataModel.getAccuracy().indexOf("/") + 1));
        }

        int s_correctAnswer = 0;
        int s_totalAttemptedQuestions = 0;
        if (submitDataModel.getAccuracy() != null) {
            s_correctAnswer = Integer.valueOf(submitDataModel.getAccuracy().substring(0, submitDataModel.getAccuracy().indexOf("/")));
            s_totalAttemptedQuestions = Integer.valueOf(submitDataModel.getAccuracy().substring(submitDataModel.getAccuracy().indexOf("/") + 1));
        }

        int total_correctAnswer = l_correctAnswer + s_correctAnswer;
        int total_totalAttemptedQuestions = l_totalAttemptedQuestions + s_totalAttemptedQuestions;
        submitDataModel.setAccuracy(total_correctAnswer + "/" + total_totalAttemptedQuestions);

        l_correctAnswer = 0;
        l_totalAttemptedQuestions = 0;
        if (tempDataModel.getResults() != null) {
            l_correctAnswer = Integer.valueOf(tempDataModel.getResults().substring(0, tempDataModel.getResults().indexOf("/")));
            l_totalAttemptedQuestions = Integer.valueOf(tempDataModel.getResults().substring(tempDataModel.getResults().indexOf("/") + 1));
        }

        s_correctAnswer = 0;
        s_totalAttemptedQuestions = 0;
        if (submitDataModel.getResults() != null) {
            s_correctAnswer = Integer.valueOf(submitDataModel.getResults().substring(0, submitDataModel.getResults().indexOf("/")));
            s_totalAttemptedQuestions = Integer.valueOf(submitDataModel.getResults().substring(submitDataModel.getResults().indexOf("/") + 1));
        }

        total_correctAnswer = l_correctAnswer + s_correctAnswer;
        total_totalAttemptedQuestions = l_totalAttemptedQuestions + s_totalAttemptedQuestions;
        submitDataModel.setResults(total_correctAnswer + "/" + total_totalAttemptedQuestions);
        tempDataModel = new SaveChillModeData();
    }

    /**
     * A failed call leaves the answers in the submit model, so the next submit includes them
     * again.
     */
    @Override
    public void onResponseFailure(String message, int status) {
        // Closes the loading dialog for the first fetch or for a pause submit; background refills
        // showed none.
        if (isFirstTimeApiCall || isSubmitFromPause) {
            Utils.dismissCustomDailog();
        }
        // Clears the in-flight state, so later answers go to the submit model again.
        hasApiSavedData = true;
        if (isSubmitFromPause) {
            isSubmitFromPause = false;
            showResultFragment(getSubmitDataModel());
        }
    }

    public SaveChillModeData getSubmitDataModel() {
        return submitDataModel;
    }

    /**
     * Records one question in whichever model is active. A non-zero id is appended. correctAns, if
     * given, is added to the accuracy numerator and the denominator grows by one. answerResult, if
     * given, adds 1 on true to the results numerator and the denominator grows by one. For
     * example, accuracy "3/4" with correctAns 1 becomes "4/5", and results "3/4" with false
     * becomes "3/5". Both strings must already be in "c/t" form.
     */
    public void submitAndSaveQueData(int currentQue, Integer correctAns, Boolean answerResult) {
        SaveChillModeData data;
        // While a save is in flight, answers go to the temp model so the server reply does not
        // overwrite them.
        if (hasApiSavedData) {
            data = getSubmitDataModel();
            Log.d("submit model", "submit model");
        } else {
            data = tempDataModel;
        }

        int corrAns, totalQue;
        if (currentQue != 0) {
            data.getQuestions().add(currentQue);
        }
        if (correctAns != null) {
            corrAns = Integer.valueOf(data.getAccuracy().substring(0, data.getAccuracy().indexOf("/"))) + correctAns;
            totalQue = Integer.valueOf(data.getAccuracy().substring(data.getAccuracy().indexOf("/") + 1)) + 1;
        } else {
            corrAns = Integer.valueOf(data.getAccuracy().substring(0, data.getAccuracy().indexOf("/")));
            totalQue = Integer.valueOf(data.getAccuracy().substring(data.getAccuracy().indexOf("/") + 1));
        }
        data.setAccuracy(corrAns + "/" + totalQue);

        if (answerResult != null) {
            corrAns = Integer.valueOf(data.getResults().substring(0, data.getResults().indexOf("/"))) + (answerResult ? 1 : 0);
            totalQue = Integer.valueOf(data.getResults().substring(data.getResults().indexOf("/") + 1)) + 1;
        } else {
            corrAns = Integer.valueOf(data.getResults().substring(0, data.getResults().indexOf("/")));
            totalQue = Integer.valueOf(data.getResults().substring(data.getResults().indexOf("/") + 1));
        }
        data.setResults(corrAns + "/" + totalQue);

        // The active model is sent when it holds exactly five question ids, or at once after a
        // pause.
        if (data.getQuestions().size() == 5 || isFromPause) {
            if (isFromPause) {
                isFromPause = false;
            }
            // Elapsed time is added to the model's stored total before sending.
            setTotalTime(data);
            submitResultsToServer(data);
        }
    }

    /**
     * Sends the model when online and it has at least one question id. With no ids it sends
     * nothing and shows the result dialog. When offline, the result dialog appears only if a pause
     * is pending.
     */
    public void submitResultsToServer(SaveChillModeData data) {
        if (Utils.isNetworkAvailable(this)) {
            if (data.getQuestions().size() > 0) {
                if (isSubmitFromPause) {
                    Utils.showCustomDailog(this, true);
                }
                // Marked before the request, so answers given while it runs are routed to the temp
                // model.
                hasApiSavedData = false;
                GameApiCall.saveChillModeData(this, data, this);
            } else {
                if (isSubmitFromPause) {
                    isSubmitFromPause = false;
                }
                showResultFragment(getSubmitDataModel());
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
            if (isSubmitFromPause) {
                isSubmitFromPause = false;
                showResultFragment(getSubmitDataModel());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Skip and pause are handed to the current question fragment; the main-menu and play
        // buttons belong to the result dialog.
        if (v.getId() == R.id.tvSkip) {
            MyApp.trackFireBaseAnalyticsEvent(ChillModeQuestionActivity.this, getString(R.string.calbenia_chill_mode_event), getString(R.string.skip_chill_mode), getString(R.string.skip_chill_mode_ques), getString(R.string.skip_chill_mode_ques_btn));
            fragment.skipClick();
        } else if (v.getId() == R.id.tvPause) {
            MyApp.trackFireBaseAnalyticsEvent(ChillModeQuestionActivity.this, getString(R.string.calbenia_chill_mode_event), getString(R.string.pause_chill_mode), getString(R.string.action_pause), getString(R.string.label_pause_chill_mode));

            // Both flags are set before pauseClick, so the next submitAndSaveQueData submits at
            // once and the save reply opens the result dialog.
            isSubmitFromPause = true;
            isFromPause = true;
            fragment.pauseClick();
        } else if (v.getId() == R.id.mainMenu) {
            MyApp.trackFireBaseAnalyticsEvent(ChillModeQuestionActivity.this, getString(R.string.calbenia_chill_mode_event),
                    getString(R.string.cat_maim_menu_chill_mode),
                    getString(R.string.action_main_menu_chill_mode), getString(R.string.label_main_menu_chill_mode));

            dialog.dismiss();
            Intent intent = new Intent(this, FbMainActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.btnPlay) {
            MyApp.trackFireBaseAnalyticsEvent(ChillModeQuestionActivity.this, getString(R.string.calbenia_chill_mode_event),
                    getString(R.string.cat_resume_chill_mode),
                    getString(R.string.action_resume_chill_mode), getString(R.string.label_resume_chill_mode));
            // Resuming restarts the timer, so time spent in the result dialog is not added to the
            // total.
            dialog.dismiss();
            startingTime = 0;
            startingTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds the time since startingTime to the model's "h:m:s" total, carrying seconds into minutes
     * and minutes into hours; elapsed hours are taken modulo 24. For example, a stored "0:59:50"
     * plus 25 seconds gives 75 seconds, which carries to 60 minutes and 15 seconds, and then to
     * "1:0:15". Parts are not zero-padded. With no stored total, only the elapsed time is written.
     */
    private void setTotalTime(SaveChillModeData data) {
        long timeTaken = System.currentTimeMillis() - startingTime;
        long mSec = timeTaken;
        long sec = mSec / 1000;
        long secVal = sec % 60;
        long minuteVal = (mSec / (1000 * 60)) % 60;
        long hourVal = (mSec / (1000 * 60 * 60)) % 24;
        long day = (mSec / (1000 * 60 * 60 * 24));

        if (data.getTotalTime() != null) {
            String[] split_1 = data.getTotalTime().split(":");
            String hours = split_1[0];
            String min = split_1[1];
            String sec_1 = split_1[2];
            long hrs = Integer.valueOf(hours);
            long min_1 = Integer.valueOf(min);
            long sec_2 = Integer.valueOf(sec_1);

            secVal = secVal + sec_2;
            minuteVal = minuteVal + min_1;

            if (secVal >= 60) {
                minuteVal = minuteVal + (secVal / 60);
                secVal = secVal % 60;
            }

            if (minuteVal >= 60) {
                hourVal = hourVal + (minuteVal / 60);
                minuteVal = minuteVal % 60;
            }

            hrs = hrs + hourVal;
            hourVal = hrs;
        }
        data.setTotalTime(hourVal + ":" + minuteVal + ":" + secVal);
    }

    @Override
    public void onBackPressed() {
        // Acts only when the "BACK" preference reads "false". During the countdown it shows the
        // result dialog; otherwise it starts the pause flow. super is never called, so back does
        // not close the activity directly.
        if (Utils.getSharedPreString(this, "BACK").equalsIgnoreCase("false")) {
            if (isRlReadyVisible) {
                showResultFragment(getSubmitDataModel());
            } else if (fragment != null) {
                isSubmitFromPause = true;
                isFromPause = true;
                fragment.pauseClick();
            }
        }
    }

    @Override
    protected void onPause() {
        // Runs the same pause handling as back, but not while the result dialog is already
        // showing.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                if (isRlReadyVisible) {
                    showResultFragment(getSubmitDataModel());
                } else if (fragment != null) {
                    isSubmitFromPause = true;
                    isFromPause = true;
                    fragment.pauseClick();
                }
            }
        } else {
            if (isRlReadyVisible) {
                showResultFragment(getSubmitDataModel());
            } else if (fragment != null) {
                isSubmitFromPause = true;
                isFromPause = true;
                fragment.pauseClick();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick, so the runnable does not touch views after destroy.
        super.onDestroy();
        try {
            Utils.hideKeyBoard(MainActivity.context, getWindow().getCurrentFocus());
            if (handlerReadySetGo != null && readySetGoRunable != null) {
                handlerReadySetGo.removeCallbacks(readySetGoRunable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a full-screen translucent dialog for the given layout id, dimmed to 0.7
     * behind. It cannot be cancelled by back or an outside touch, so it closes only through its
     * own buttons.
     */
    public static Dialog createDialog(Context context, int View) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(View);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.70f;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.FILL_VERTICAL;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
