/*
 * Runs one five-question game round, either a pending challenge (intent flag "1") or a live game,
 * and hands the questions to QuestionOneFragment. onCreate reads intent extras and preferences,
 * then calls the backend through callApi; onResponseSuccess unwraps the reply, seeds the streak
 * counters and queues Glide downloads for question and task images. imageDownloadcount counts the
 * downloads still outstanding, and sendToNextStep runs a ready-set-go countdown only once that
 * count reaches zero, then swaps in the fragment. The exit dialog reports the game as complete or
 * clears the streak, and every later backend reply, success or failure, leads back to
 * FbMainActivity.
 */
package com.calbenia.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.graphics.drawable.Animatable2Compat;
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
import android.widget.Toast;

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
import com.calbenia.fragments.QuestionOneFragment;
import com.calbenia.model.CompleteGameChallengers;
import com.calbenia.model.CompleteGameResult;
import com.calbenia.model.LiveGameQuestions;
import com.calbenia.model.LiveGameResult;
import com.calbenia.model.PendingChallengeGameResponseModel;
import com.calbenia.model.SerialBitmap;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;

/**
 * Acts as its own click listener for the home icon and as the ResponseListener for every backend
 * call it makes. The public fields and methods (animate, startTimer, changeStreakValue and others)
 * are meant to be driven from outside this class while a round is in progress.
 */
public class FbGameActivity extends FragmentActivity implements View.OnClickListener, ResponseListener {

    /**
     * Static, so it outlives any one instance. It is set in onCreate and set to null in onDestroy.
     */
    public static Activity context;
    /**
     * Appears in the analytics labels for a closed or completed game. The exit dialog logs its
     * event only when this is non-zero.
     */
    public int id;
    private Chronometer timer = null;
    private TextView tvYesDialog = null, tvCancelDialog = null;
    /**
     * Built once by exitDialog during initialization. homeClick and onBackPressed rebuild it if it
     * is still null.
     */
    private Dialog dialog = null;
    /**
     * Holds the frame animation of whichever runner image animate or animatep started most
     * recently.
     */
    AnimationDrawable frameAnimation;
    private ImageView imgView = null, imgView1 = null, imgView2 = null, imgView3 = null, ivHomeNew = null;
    private LinearLayout llStreakView = null;
    private LiveGameResult liveGameResult = null;
    private PendingChallengeGameResponseModel pendingChallengeGameResponseModel = null;
    /**
     * Starts empty and is replaced by the CHALLENGER_LIST extra when IS_FROM_FRIEND_LIST is true.
     */
    public ArrayList<CompleteGameChallengers> chllengerList = null;
    /**
     * Horizontal track positions in pixels, derived from the screen width in onCreate. On a screen
     * 1080 px wide they come to about 207.7, 385.7, 568.4, 720 and 930 (1080 - 150). animate moves
     * the runner between consecutive positions.
     */
    float width, width1, width2, width3, width4, width5;
    /**
     * The value "1" (compared case-insensitively) selects the pending-challenge flow everywhere in
     * this class. Any other value, or null, selects the live game.
     */
    private String pendingCplayFlag;
    private String intId;
    private int strUserId;
    private int totalPoints;
    /**
     * PC_game_id and PC_id keep 0 when their string extras are absent. They are sent to
     * playPendingChallenge.
     */
    private int PC_game_id;
    private int PC_id;
    private String PC_Name;
    /**
     * These static fields are shared by every instance. onCreate resets data_collection to an
     * empty array and points to 0 at the start of each round.
     */
    public static JSONArray data_collection;
    RelativeLayout mainLayout;
    String currentGameId;
    public static TextView imgPanelty;
    public static int points;
    /**
     * Target size that Glide uses for downloaded images. The height is three quarters of the
     * width, and initialization falls back to 750 x 600 if the metrics report zero.
     */
    public int devicewidth = 0, deviceheight = 0;
    /**
     * Number of image downloads queued but not yet finished. Each Glide callback decrements it,
     * and sendToNextStep waits for it to reach zero.
     */
    int imageDownloadcount = 0;
    /**
     * Set once the countdown has started, so that later download callbacks cannot start a second
     * countdown.
     */
    private boolean isNextStepCall = false;
    public static LinearLayout llQuestionBg;
    public RelativeLayout topFram;
    /**
     * Chooses between "Task" and "Question" wording in the analytics labels.
     */
    public boolean isTask;
    /**
     * Seeded from the backend reply and then updated by changeStreakValue. The best value is
     * raised whenever the current value passes it.
     */
    public int currentStreakValue = 0, bestStreakValue = 0;
    public ImageView imgStreak, imgSuccessQuestion;
    private LinearLayout llStreak;
    public TextView txtCurrentStreakCount;
    /**
     * timeWhenStopped is an offset added to the chronometer base in startTimer. animateMillis is
     * the opponent runner's travel time, parsed from challenger_time.
     */
    long timeWhenStopped, animateMillis;

    /* Ready Set Go */
    Handler handlerReadySetGo = null;
    /**
     * The handler and runnable drive the ready-set-go countdown. onDestroy removes the runnable so
     * that no pending tick touches views after the activity is gone.
     */
    Runnable readySetGoRunable = null;
    /**
     * Starts at 4. Each tick that shows a countdown image decrements it, stepping through the
     * images 3, 2, 1 and go, and the round begins on the first tick that finds it at 0.
     */
    int readySetGoCounter = 4;
    public TextView imgChangeTimer = null;
    public RelativeLayout llRadySetGoFrame = null;

    /**
     * Holds the reply that the question fragment is built from. It is assigned just before
     * QuestionOneFragment is created: the pending-challenge model or the live-game result.
     */
    public Object generalGameResponseModel;

    /**
     * Views and the exit dialog are bound before anything else runs, because the later steps
     * (imgView3, and the dialog used by the back and home paths) rely on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_game);
        context = this;
        initialization();

        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        chllengerList = new ArrayList<>();

        //Firebase Analytics
        MyApp.trackFirebaseAnalyticsView(this, "PlayChallenge-Screen");

        // The serializable extra replaces the empty list only when the friend-list flag is set.
        // Otherwise the list stays empty.
        if (getIntent().getBooleanExtra("IS_FROM_FRIEND_LIST", false))
            chllengerList = (ArrayList<CompleteGameChallengers>) getIntent().getSerializableExtra("CHALLENGER_LIST");

        points = 0;
        // With BACK set to "false", onBackPressed does nothing until this preference changes.
        Utils.setSharedPreString(FbGameActivity.this, "BACK", "false");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer width divided by a double gives a float position. Example: 1080 / 2.8 is about
        // 385.7.
        width1 = (float) (displayMetrics.widthPixels / 5.2);
        width2 = (float) (displayMetrics.widthPixels / 2.8);
        width3 = (float) (displayMetrics.widthPixels / 1.9);
        width4 = (float) (displayMetrics.widthPixels / 1.5);
        width5 = displayMetrics.widthPixels - 150;
        width = displayMetrics.widthPixels;

        strUserId = UserCredentialsManager.getInstance().getUserId();
        totalPoints = UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints();

        pendingCplayFlag = getIntent().getStringExtra("flag");

        // Both ids must be decimal integer strings when present, because Integer.parseInt throws
        // on anything else.
        if (getIntent().getStringExtra("PC_game_id") != null)
            PC_game_id = Integer.parseInt(getIntent().getStringExtra("PC_game_id"));
        if (getIntent().getStringExtra("PC_id") != null)
            PC_id = Integer.parseInt(getIntent().getStringExtra("PC_id"));
        PC_Name = getIntent().getStringExtra("PC_Name");

        data_collection = new JSONArray();

        // Pending challenge: shows the opponent's idle runner, takes the game id from the
        // "Game_ID_P" string preference and fetches the challenge (task 2). Otherwise the id comes
        // from the "Game_Id" int preference and the live game is fetched (task 3).
        if (pendingCplayFlag != null && pendingCplayFlag.equalsIgnoreCase("1")) {
            imgView3.setVisibility(View.VISIBLE);
            currentGameId = Utils.getSharedPreString(FbGameActivity.this, "Game_ID_P");
            callApi(2);
        } else {
            currentGameId = String.valueOf(Utils.getSharedPreint(FbGameActivity.this, "Game_Id"));
            callApi(3);
        }
    }

    /**
     * All failures are caught and logged, so a failure part way through leaves the later view
     * fields null.
     */
    private void initialization() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Integer arithmetic: a width of 1080 gives a height of 1080 * 3 / 4 = 810.
            deviceheight = displayMetrics.widthPixels * 3 / 4;
            devicewidth = displayMetrics.widthPixels;
            devicewidth = devicewidth > 0 ? devicewidth : 750;
            deviceheight = deviceheight > 0 ? deviceheight : 600;

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.bl));
            }

            imgChangeTimer = (TextView) findViewById(R.id.imgChangeTimer);
            llRadySetGoFrame = (RelativeLayout) findViewById(R.id.llRadySetGoFrame);
            txtCurrentStreakCount = (TextView) findViewById(R.id.txtCurrentStreakCount);
            imgStreak = (ImageView) findViewById(R.id.imgStreak);
            llStreak = (LinearLayout) findViewById(R.id.llStreak);
            mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
            topFram = (RelativeLayout) findViewById(R.id.topFram);
            llQuestionBg = (LinearLayout) findViewById(R.id.llQuestionBg);
            imgPanelty = (TextView) findViewById(R.id.imgPanelty);
            timer = (Chronometer) findViewById(R.id.tvTimerMain);
            imgView = (ImageView) findViewById(R.id.animationImage);
            imgView1 = (ImageView) findViewById(R.id.animationImage1);
            imgView2 = (ImageView) findViewById(R.id.animationImagep);
            imgView3 = (ImageView) findViewById(R.id.animationImage1p);
            ivHomeNew = (ImageView) findViewById(R.id.ivHome);
            llStreakView = (LinearLayout) findViewById(R.id.llStreakView);
            imgSuccessQuestion = (ImageView) findViewById(R.id.imgSuccessQuestion);
            // The home icon starts non-clickable and becomes clickable only when
            // homeButtonClickTrue runs after a backend reply.
            ivHomeNew.setOnClickListener(this);
            ivHomeNew.setClickable(false);
            exitDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the player's runner through one track segment over 5 s. Index 1 covers 0 to width1,
     * indexes 2 to 4 cover the next segments, and any other index covers width4 to width5. Each
     * segment starts where the previous one ended, and setFillAfter keeps the view at the end
     * point, so successive calls appear as continuous progress.
     */
    public void animate(int index) {
        try {
            imgView1.setVisibility(View.GONE);
            imgView.setBackgroundResource(R.drawable.frame_animation);
            TranslateAnimation anim = null;
            if (index == 1) {
                anim = new TranslateAnimation(0, width1, 0, 0);
            } else if (index == 2) {
                anim = new TranslateAnimation(width1, width2, 0, 0);
            } else if (index == 3) {
                anim = new TranslateAnimation(width2, width3, 0, 0);
            } else if (index == 4) {
                anim = new TranslateAnimation(width3, width4, 0, 0);
            } else {
                anim = new TranslateAnimation(width4, width5, 0, 0);
            }
            anim.setDuration(5000);
            anim.setFillAfter(true);
            imgView.startAnimation(anim);
            // The background must be an AnimationDrawable for this cast to work. It comes from the
            // frame_animation resource set two statements earlier.
            frameAnimation = (AnimationDrawable) imgView.getBackground();
            frameAnimation.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the opponent's runner across the whole track, from 0 to width5, over animateMillis. It
     * therefore arrives after the challenger's recorded time, and the move is instant if no time
     * was parsed.
     */
    public void animatep() {
        imgView3.setVisibility(View.GONE);
        imgView2.setBackgroundResource(R.drawable.frame_animationp);
        TranslateAnimation anim = null;
        anim = new TranslateAnimation(0, width5, 0, 0);
        anim.setDuration(animateMillis);
        anim.setFillAfter(true);
        imgView2.startAnimation(anim);
        frameAnimation = (AnimationDrawable) imgView2.getBackground();
        frameAnimation.start();
    }

    public void homeButtonClickTrue() {
        ivHomeNew.setVisibility(View.VISIBLE);
        ivHomeNew.setClickable(true);
    }

    /**
     * A Chronometer shows the time since its base, so setting the base to now plus timeWhenStopped
     * displays minus timeWhenStopped. An offset of 0 starts at zero, and an offset of -10000
     * resumes at 10 s.
     */
    public void startTimer() {
        timer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        timer.start();
    }

    /**
     * Splits the elapsed time into hours, minutes and seconds, then stores them, padded, as
     * "Game_Time". Example: 3,725,000 ms gives h = 1, m = 125,000 / 60,000 = 2 and s = 5,000 /
     * 1,000 = 5.
     */
    public void setTimer() {
        long elapsedTime = (int) (SystemClock.elapsedRealtime() - timer.getBase());
        int h = (int) (elapsedTime / 3600000);
        int m = (int) (elapsedTime - h * 3600000) / 60000;
        int s = (int) (elapsedTime - h * 3600000 - m * 60000) / 1000;
        String hh = Utils.pad(h);
        String mm = Utils.pad(m);
        String ss = Utils.pad(s);
        String str = hh + ":" + mm + ":" + ss;
        Utils.setSharedPreString(FbGameActivity.this, "Game_Time", str);
    }

    /**
     * Shows the exit confirmation, rebuilding the dialog first if initialization never created it.
     */
    public void homeClick() {
        if (dialog == null)
            exitDialog();
        dialog.show();
    }

    /**
     * Removes the pending countdown tick and hides the keyboard. Failures here are only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
        try {
            if (handlerReadySetGo != null && readySetGoRunable != null)
                handlerReadySetGo.removeCallbacks(readySetGoRunable);
            Utils.hideKeyBoard(FbGameActivity.this, getWindow().getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHome:
                homeClick();
                break;

        }
    }

    /**
     * Back opens the exit dialog only when the BACK preference holds something other than "false".
     * Otherwise the press is swallowed and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (!Utils.getSharedPreString(FbGameActivity.this, "BACK").equalsIgnoreCase("false")) {
            if (dialog == null)
                exitDialog();
            dialog.show();
        }
    }

    // 1: complete pending game, 2: play pending challenge, 3: live game, 4: clear streak
    private void callApi(int task) {
        // Without a network connection only a toast is shown: no request is sent and no progress
        // dialog appears. With a connection the progress dialog opens here and is dismissed by the
        // response handlers.
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this);
            if (task == 1) {
                // Reports the pending game with zero values, "00:00:00" times and the status
                // "pending". currentGameId must parse as an integer, or Integer.valueOf throws.
                GameApiCall.completeGame(this, this, 0, 0, "00:00:00", strUserId, Integer.valueOf(currentGameId), 0, "00:00:00", "", "pending");
            } else if (task == 2)
                ChallengesApiCall.playPendingChallenge(this, this, strUserId, PC_id, PC_game_id);
            else if (task == 3)
                GameApiCall.liveGame(this, this, strUserId, Integer.valueOf(currentGameId));
            else if (task == 4)
                GameApiCall.clearStreak(this, this, true);
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    /**
     * Any reply enables the home icon. The branch taken depends on the runtime type of the
     * unwrapped result: a pending challenge or a live game starts image loading, a completed game
     * returns to the main screen.
     */
    @Override
    public void onResponseSuccess(Object object, String successMessage, int status, int httpCode) {
        homeButtonClickTrue();
        // A null reply leaves the user on this screen with a toast. There is no navigation in this
        // case.
        if (object == null) {
            Utils.dismissCustomDailog();
            Toast.makeText(this, "Oops! Technical Error", Toast.LENGTH_LONG).show();
            return;
        }

        Object result = null;

        // Single-result replies use their result field directly, and array replies use their first
        // element. An empty array leaves the result null.
        if (object instanceof ResponseModel)
            result = ((ResponseModel) object).result;
        else if (object instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray responseModel = (ResponseModelWithResultArray) object;
            if (!responseModel.result.isEmpty())
                result = responseModel.result.get(0);
        }

        // There is no return here, but a null result fails every instanceof test below, so nothing
        // else runs after the navigation.
        if (result == null) {
            Utils.dismissCustomDailog();
            goToFbMain();
        }

        if (result instanceof PendingChallengeGameResponseModel) {
            pendingChallengeGameResponseModel = (PendingChallengeGameResponseModel) result;
            // Entering a pending challenge lowers the stored pending count by one, never below
            // zero (3 becomes 2, 0 stays 0), and pushes that count to the launcher badge.
            if (pendingCplayFlag != null && pendingCplayFlag.equalsIgnoreCase("1")) {
                int pendingChallenges = Utils.getSharedPreint(this, Constant.PENDING_CHALLENGE);
                Utils.setSharedPreint(this, Constant.PENDING_CHALLENGE, pendingChallenges > 0 ? pendingChallenges - 1 : 0);
                ShortcutBadger.applyCount(this, Utils.getSharedPreint(this, Constant.PENDING_CHALLENGE));
            }
            // The streaks arrive as strings here. Null or empty values count as 0, and non-numeric
            // text makes parseInt throw.
            currentStreakValue = pendingChallengeGameResponseModel.current_streak != null && !pendingChallengeGameResponseModel.current_streak.isEmpty() ? Integer.parseInt(pendingChallengeGameResponseModel.current_streak) : 0;
            bestStreakValue = pendingChallengeGameResponseModel.best_streak != null && !pendingChallengeGameResponseModel.best_streak.isEmpty() ? Integer.parseInt(pendingChallengeGameResponseModel.best_streak) : 0;
            Utils.setSharedPreString(this, "Total_Point", pendingChallengeGameResponseModel.total_point);
            String challengerPoint = pendingChallengeGameResponseModel.challenger_point;
            String challengerTime = pendingChallengeGameResponseModel.challenger_time;
            String timeString = challengerTime;
            // Only a complete digits:digits:digits string matches. Example: "00:01:30" becomes 0 +
            // 60,000 + 30,000 = 90,000 ms. On no match, animateMillis keeps its previous value.
            Pattern p = Pattern.compile("(\\d+):(\\d+):(\\d+)");
            Matcher m = p.matcher(timeString);
            if (m.matches()) {
                try {
                    String hourString = m.group(1);
                    String minString = m.group(2);
                    String secString = m.group(3);

                    int hours = Integer.parseInt(hourString);
                    int minutes = Integer.parseInt(minString);
                    int seconds = Integer.parseInt(secString);
                    // The 60L makes the hour term long arithmetic. The minute and second terms
                    // stay int.
                    animateMillis = (hours * 60L * 60 * 1000) + (minutes * 60 * 1000) + (seconds * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Utils.setSharedPreLong(this, "PENALTY_TIME", 0);

            // The questions list is preferred, and the task list is the fallback. If both are
            // empty the round is abandoned and the user returns to the main screen.
            ArrayList<LiveGameQuestions> questions = new ArrayList<>();
            if (pendingChallengeGameResponseModel.questions != null && !pendingChallengeGameResponseModel.questions.isEmpty())
                questions = pendingChallengeGameResponseModel.questions;
            else if (pendingChallengeGameResponseModel.task != null && !pendingChallengeGameResponseModel.task.isEmpty())
                questions = pendingChallengeGameResponseModel.task;
            else {
                Utils.dismissCustomDailog();
                goToFbMain();
                Toast.makeText(this, "Oops! Technical Error", Toast.LENGTH_LONG).show();
                return;
            }

            // A round needs exactly five entries. Any other count abandons it with the same error
            // toast.
            if (questions.size() == 5) {
                for (final LiveGameQuestions model : questions) {
                    // Type 2 entries need their question image. It is downloaded at the device
                    // target size and stored with rounded corners (radius 15). A failed download
                    // still decrements the counter, so the round proceeds without that bitmap.
                    if (model.type == 2) {
                        imageDownloadcount = imageDownloadcount + 1;
                        Glide.with(this)
                                .asBitmap()
                                .load(model.image)
                                .override(devicewidth, deviceheight)
                                .into(new Target<Bitmap>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        imageDownloadcount = imageDownloadcount - 1;
                                        sendToNextStep(true);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        imageDownloadcount = imageDownloadcount - 1;
                                        model.imageBitmap = new SerialBitmap(Utils.getRoundedCornerBitmap(bitmap, 15));
                                        sendToNextStep(true);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }

                                    // This target never reports a size. The request still runs
                                    // because override fixes the dimensions, so Glide does not
                                    // have to ask the target for them.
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

                    // Tasks named "remove image" or "Puzzle" (case-insensitive) with a non-empty
                    // image URL also need that image. It is stored without rounding. Every entry
                    // must have at least one task, or get(0) throws.
                    if ((model.task.get(0).name.equalsIgnoreCase("remove image") || model.task.get(0).name.equalsIgnoreCase("Puzzle")) &&
                            model.task.get(0).image != null && !model.task.get(0).image.isEmpty()) {
                        imageDownloadcount = imageDownloadcount + 1;
                        Glide.with(this)
                                .asBitmap()
                                .load(model.task.get(0).image)
                                .override(devicewidth, deviceheight)
                                .into(new Target<Bitmap>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        imageDownloadcount = imageDownloadcount - 1;
                                        sendToNextStep(true);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        imageDownloadcount = imageDownloadcount - 1;
                                        model.task.get(0).imgetTaskBitmap = new SerialBitmap(bitmap);
                                        sendToNextStep(true);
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
                // Runs after all downloads are queued. When none were queued this call starts the
                // countdown; otherwise it finds the counter above zero and the last callback to
                // finish starts it.
                sendToNextStep(true);
            } else {
                Utils.dismissCustomDailog();
                goToFbMain();
                Toast.makeText(this, "Oops! Technical Error", Toast.LENGTH_LONG).show();
            }
        } else if (result instanceof LiveGameResult) {
            // The live branch resets the gate and the counter before queuing, so the counting
            // starts fresh for this reply.
            isNextStepCall = false;
            imageDownloadcount = 0;
            liveGameResult = (LiveGameResult) result;
            ArrayList<LiveGameQuestions> questions = new ArrayList<>();
            if (liveGameResult.questions != null && !liveGameResult.questions.isEmpty())
                questions = liveGameResult.questions;
            else if (liveGameResult.task != null && !liveGameResult.task.isEmpty())
                questions = liveGameResult.task;
            else {
                Utils.dismissCustomDailog();
                goToFbMain();
                Toast.makeText(this, "Oops! Technical Error", Toast.LENGTH_LONG).show();
                return;
            }
            if (questions.size() == 5) {
                // Live results carry the streaks as numbers, so no parsing is needed here.
                currentStreakValue = liveGameResult.current_streak;
                bestStreakValue = liveGameResult.best_streak;
                for (final LiveGameQuestions model : questions) {
                    // Same download steps as the pending branch, except that each callback passes
                    // false, so the countdown later selects the live-game result.
                    if (model.type == 2) {
                        imageDownloadcount = imageDownloadcount + 1;
                        Glide.with(this)
                                .asBitmap()
                                .load(model.image)
                                .override(devicewidth, deviceheight)
                                .into(new Target<Bitmap>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        imageDownloadcount = imageDownloadcount - 1;
                                        sendToNextStep(false);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        imageDownloadcount = imageDownloadcount - 1;
                                        model.imageBitmap = new SerialBitmap(Utils.getRoundedCornerBitmap(bitmap, 15));
                                        sendToNextStep(false);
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
                    if ((model.task.get(0).name.equalsIgnoreCase("remove image") || model.task.get(0).name.equalsIgnoreCase("Puzzle")) &&
                            model.task.get(0).image != null && !model.task.get(0).image.isEmpty()) {
                        imageDownloadcount = imageDownloadcount + 1;
                        Glide.with(this)
                                .asBitmap()
                                .load(model.task.get(0).image)
                                .override(devicewidth, deviceheight)
                                .into(new Target<Bitmap>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        imageDownloadcount = imageDownloadcount - 1;
                                        sendToNextStep(false);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        imageDownloadcount = imageDownloadcount - 1;
                                        model.task.get(0).imgetTaskBitmap = new SerialBitmap(bitmap);
                                        sendToNextStep(false);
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
                // Same final gate call as the pending branch, with isPc false.
                sendToNextStep(false);
            } else {
                Utils.dismissCustomDailog();
                goToFbMain();
                Toast.makeText(this, "Oops! Technical Error", Toast.LENGTH_LONG).show();
            }
        } else if (result instanceof CompleteGameResult) {
            // A completed-game reply logs two analytics events, closes the progress dialog and
            // returns to the main screen.
            MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Incoming-Game-Completed", "success", "User completed the incoming challenge game.");
            MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Incoming-Game-Closed", "HomeBtnCLicked", isTask ? "Incoming Challenge game was closed for Task: " + id : "Incoming Challenge game was closed for Question: " + id);
            Utils.dismissCustomDailog();
            goToFbMain();
        }
    }

    /**
     * On any failure the user goes back to the main screen, and the home icon is enabled first.
     */
    @Override
    public void onResponseFailure(String failureMessage, int status) {
        Utils.dismissCustomDailog();
        homeButtonClickTrue();
        goToFbMain();
    }

    /**
     * finish() removes this screen, so back from FbMainActivity does not return to the finished
     * round.
     */
    private void goToFbMain() {
        startActivity(new Intent(FbGameActivity.this, FbMainActivity.class));
        finish();
    }

    private void sendToNextStep(final boolean isPc) {
        // The countdown starts only when no image downloads are outstanding and no countdown has
        // been started yet. This method is called once after all downloads are
        // queued and again from each download callback, so only a call that sees the count at zero
        // moves on.
        if (imageDownloadcount <= 0 && !isNextStepCall) {
            // The flag is set before the handler is created, so any callback that arrives later
            // skips straight past this block.
            isNextStepCall = true;
            llRadySetGoFrame.setVisibility(View.VISIBLE);
            Utils.dismissCustomDailog();
            handlerReadySetGo = new Handler();
            readySetGoRunable = new Runnable() {
                @Override
                public void run() {
                    // Tick trace, assuming imgChangeTimer starts hidden: ticks 1, 3, 5 and 7 show
                    // 3, 2, 1 and go (the counter drops to 0); ticks 2, 4 and 6 hide the image;
                    // tick 8 starts the round. At 500 ms per tick the round begins about 4 s after
                    // the gate opens.
                    if (readySetGoCounter <= 0) {
                        llRadySetGoFrame.setVisibility(View.GONE);
                        ivHomeNew.setVisibility(View.VISIBLE);
                        llStreakView.setVisibility(View.VISIBLE);
                        // Removing the padding lets the fragment fill its container once the
                        // streak bar is shown.
                        findViewById(R.id.fragment).setPadding(0, 0, 0, 0);
                        if (handlerReadySetGo != null && readySetGoRunable != null)
                            handlerReadySetGo.removeCallbacks(readySetGoRunable);

                        generalGameResponseModel = new Object();
                        QuestionOneFragment questionOneFragment = new QuestionOneFragment();
                        if (isPc)
                            generalGameResponseModel = pendingChallengeGameResponseModel;
                        else
                            generalGameResponseModel = liveGameResult;
                        Bundle b = new Bundle();
                        // The fragment argument "key" is "10" for a pending challenge and "1" for
                        // a live game.
                        b.putString("key", isPc ? "10" : "1");
                        questionOneFragment.setArguments(b);
                        // getFragmentManager is the framework manager, so QuestionOneFragment has
                        // to be an android.app.Fragment to be used in this transaction.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.animator.slide_in, 0, R.animator.slide_out, 0);
                        transaction.replace(R.id.fragment, questionOneFragment);
                        // commitAllowingStateLoss lets the swap go ahead even if the activity's
                        // state was already saved during the countdown, at the cost of possibly
                        // losing this transaction if that state is restored.
                        transaction.commitAllowingStateLoss();
                    } else {
                        if (imgChangeTimer.getVisibility() == View.VISIBLE)
                            imgChangeTimer.setVisibility(View.GONE);
                        else {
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
    }

    /**
     * Shorthand for a normal answer, one that does not come from completing a streak.
     */
    public void changeStreakValue(boolean isIterate, boolean isActive) {
        changeStreakValue(false, isIterate, isActive);
    }

    /**
     * Does nothing unless isActive. A correct answer (isIterate) adds one unless
     * isFromCompleteStreak, then pulses the fire when it ties the best and otherwise plays the
     * heartbeat GIF. Trace with best at 3: current 2 becomes 3, which ties, so the fire pulses;
     * the next correct answer makes it 4, the heartbeat plays and the best becomes 4.
     */
    public void changeStreakValue(boolean isFromCompleteStreak, boolean isIterate, boolean isActive) {
        if (isActive) {
            llStreakView.setVisibility(View.VISIBLE);
            findViewById(R.id.fragment).setPadding(0, 0, 0, 0);
            if (isIterate) {
                if (!isFromCompleteStreak)
                    currentStreakValue = currentStreakValue + 1;
                if (currentStreakValue == bestStreakValue)
                    handlerFire.postDelayed(fireRunnable, 1);
                else
                    Glide.with(this)
                            .asGif()
                            .listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The GIF plays once. Returning false lets Glide go on to put
                                    // it into imgStreak.
                                    resource.setLoopCount(1);
                                    return false;
                                }
                            })
                            .load(R.raw.streakincrease_heartbeat)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(imgStreak);
                if (currentStreakValue > bestStreakValue)
                    bestStreakValue = currentStreakValue;
                // The streak badge stays visible only while the current streak matches or beats
                // the best.
                llStreak.setVisibility(currentStreakValue >= bestStreakValue ? View.VISIBLE : View.GONE);
            } else {
                // A miss keeps the best before zeroing the current streak, then plays the
                // bounce-out GIF once and hides the badge when it ends.
                if (currentStreakValue > bestStreakValue)
                    bestStreakValue = currentStreakValue;
                currentStreakValue = 0;
                Glide.with(this)
                        .asGif()
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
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
                        })
                        .load(R.raw.streakend_bounceout)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(imgStreak);
            }
            txtCurrentStreakCount.setText(String.valueOf(currentStreakValue));
        }
    }

    /**
     * The dialog is non-cancelable, so only Yes or Cancel closes it. Yes sends the pending game as
     * complete (task 1) in the pending flow, and otherwise logs the close and clears the streak
     * (task 4).
     */
    public void exitDialog() {
        dialog = new Dialog(FbGameActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_game);

        //Font Changes
        Utils.applyFontFace(this, dialog.findViewById(android.R.id.content).getRootView());

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        tvYesDialog = (TextView) dialog.findViewById(R.id.tvYes);
        tvYesDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, and callApi then shows the progress dialog
                // while the request runs.
                dialog.dismiss();
                if (pendingCplayFlag != null && pendingCplayFlag.equalsIgnoreCase("1")) {
                    callApi(1);
                }
                else {
                    if (id != 0) {
                        MyApp.trackFireBaseAnalyticsEvent(FbGameActivity.this, "calbenia_event", "Outgoing-Game-Closed", "HomeBtnCLicked", isTask ? "Outgoing Challenge game was closed for Task: " + id : "Outgoing Challenge game was closed for Question: " + id);
                    }
                    callApi(4);
                }
            }
        });
        tvCancelDialog = (TextView) dialog.findViewById(R.id.tvCancel);
        tvCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Created when the activity instance is constructed, so fireRunnable runs on that thread's
     * looper.
     */
    Handler handlerFire = new Handler();
    boolean isZoomoutFire = true;
    /**
     * One run scales the streak badge between 1.2 and 2 over 500 ms and flips the direction flag.
     * Starting from true, the badge grows to 2 and the runnable reposts itself; 500 ms later it
     * shrinks back to 1.2, the flag returns to true and the pulse stops.
     */
    private Runnable fireRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                llStreak.setVisibility(View.VISIBLE);
                txtCurrentStreakCount.setText(String.valueOf(currentStreakValue));
                // Removes any other queued runs of this runnable, so repeated triggers collapse
                // into the single pulse in progress.
                handlerFire.removeCallbacks(fireRunnable);
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(
                        llStreak, "scaleX", isZoomoutFire ? 1.2f : 2f, isZoomoutFire ? 2f : 1.2f);
                scaleDownX.setDuration(500);

                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(
                        llStreak, "scaleY", isZoomoutFire ? 1.2f : 2f, isZoomoutFire ? 2f : 1.2f);
                scaleDownY.setDuration(500);

                scaleDownX.start();
                scaleDownY.start();
                isZoomoutFire = !isZoomoutFire;
                if (!isZoomoutFire)
                    handlerFire.postDelayed(fireRunnable, 500);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
