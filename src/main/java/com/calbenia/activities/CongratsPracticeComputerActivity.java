/*
 * Control starts in onCreate, which builds the screen, starts the 13-second countdown and sends
 * the game-complete request, so the countdown and the request run at the same time. The server's
 * answer comes back through onResponseSuccess, which replaces the intent's streak values, keeps
 * the CompleteGameResult in a field and may open the belt dialog, which reads that field. The
 * countdown, the Play Again button and the dialog share the countDownTimer field: the field is
 * null whenever no countdown is running. Every way off the screen resets the PLAY_COUNT preference
 * except Play Again, which increments it.
 */
package com.calbenia.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.ChallengersApiCall;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.CompleteGameResult;
import com.calbenia.model.InviteResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Result screen shown after a single-player game against the computer. It compares the player's
 * time with the computer's, shows streaks and points, reports the finished game to the server, and
 * opens a belt dialog when the server says one was earned. It also starts a new game by itself
 * about 13 seconds after opening, or after the belt dialog closes if that opened first.
 */
public class CongratsPracticeComputerActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Its label is rewritten on each countdown tick, and onFinish clicks it, so the automatic
     * restart goes through the same onClick path as a tap.
     */
    private TextView btnPlayAgain;
    TextView txtBeatTime, txtBestStreak, txtCurrentStreak, txtYourTime;
    /**
     * Points at the main screen's share icon at first, but displayChallengerDailog reassigns it to
     * the dialog's share button.
     */
    private ImageView btnShare;
    private TextView btnMyChallanges;

    /**
     * Holds the numeric user id despite its name. It is set in onCreate after initialization
     * returns, so callApi(2) from initialization reads the id from UserCredentialsManager
     * directly, while the invite call uses this field.
     */
    private int strUserId;
    private ImageView btnMainMenu;
    TextView points, pointslbl;
    /**
     * Stays null until the server answers with a CompleteGameResult; displayChallengerDailog
     * dereferences it and is only called right after it is assigned.
     */
    private CompleteGameResult completeGameResult;
    ImageView imgCoin1Animation = null;
    ImageView imgCoin2Animation = null;
    ImageView imgSlogan;
    /**
     * Null means no countdown is running; onFinish, onDestroy and the belt dialog all clear it so
     * a later cancel or restart sees the true state.
     */
    CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congrats_computer);
        // Applies the app font to the whole view tree before the views are looked up and filled
        // in.
        Utils.applyFontFace(CongratsPracticeComputerActivity.this, this.findViewById(android.R.id.content).getRootView());

        initialization();
        strUserId = UserCredentialsManager.getInstance().getUserId();

    }


    /**
     * Everything runs inside one try, so an exception in any step skips the rest, including the
     * countdown and the game-complete request.
     */
    private void initialization() {
        try {
            txtBestStreak = findViewById(R.id.txtBestStreak);
            txtCurrentStreak = findViewById(R.id.txtCurrentStreak);
            btnPlayAgain = findViewById(R.id.btnPlayAgain);
            txtBeatTime = findViewById(R.id.txtBeatTime);
            txtYourTime = findViewById(R.id.txtYourTime);
            points = findViewById(R.id.points);
            pointslbl = findViewById(R.id.pointslbl);
            btnShare = findViewById(R.id.btnShare);
            btnMainMenu = findViewById(R.id.btnMainMenu);
            imgSlogan = findViewById(R.id.imgSlogan);
            btnMyChallanges = findViewById(R.id.btnMyChallanges);
            imgCoin1Animation = (ImageView) findViewById(R.id.imgCoin1Animation);
            imgCoin2Animation = (ImageView) findViewById(R.id.imgCoin2Animation);
            btnPlayAgain.setOnClickListener(this);
            btnMainMenu.setOnClickListener(this);
            btnShare.setOnClickListener(this);
            btnMyChallanges.setOnClickListener(this);

            // Shows the string Utils returns for key "0"; callApi(2) sends the same string to the
            // server as the points value.
            points.setText(Utils.getSharedPreString(this, "0"));
            // Chooses the singular label only when the value parses to exactly 1. A value that is
            // not an integer makes parseInt throw, and the outer catch then skips everything
            // below.
            pointslbl.setText((Integer.parseInt(Utils.getSharedPreString(this, "0")) == 1) ? "P o i n t " : "P o i n t s");
            // A strict less-than decides a win. For example, stored times of 12000 and 15000 count
            // as a win, 15000 and 15000 fall to the tie branch, and 18000 and 15000 count as a
            // loss.
            if (Utils.getSharedPreLong(this, "Game_Single_Time") < Utils.getSharedPreLong(this, "GAME_SINGLE_COMPUTER_TIME")) {
                imgCoin1Animation.setVisibility(View.VISIBLE);
                imgCoin2Animation.setVisibility(View.VISIBLE);
                txtYourTime.setTextColor(getResources().getColor(R.color.win_game));

                // Uses a hand-written Glide Target instead of the ImageView itself. getSize asks
                // for the GIF's original size, and setRequest keeps nothing, so getRequest hands
                // Glide null.
                Glide.with(this)
                        .asGif()
                        .load(R.raw.coin3)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(new Target<GifDrawable>() {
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
                            public void onLoadStarted(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                            }

                            @Override
                            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                // The coin3 GIF goes into the second coin view; the coin2 load
                                // below fills the first.
                                imgCoin2Animation.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void getSize(SizeReadyCallback cb) {
                                // SIZE_ORIGINAL makes Glide decode the GIF at its own pixel size
                                // instead of waiting for a view measurement.
                                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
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
                        });

                Glide.with(this)
                        .asGif()
                        .load(R.raw.coin2)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(new Target<GifDrawable>() {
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
                            public void onLoadStarted(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                            }

                            @Override
                            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                // The coin2 GIF lands in the first coin view.
                                imgCoin1Animation.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void getSize(SizeReadyCallback cb) {
                                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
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
                        });

                // Picks a win slogan image from Constant.slognForSingleWIN at the index
                // Utils.getRendomNumber(0, 4) returns.
                imgSlogan.setImageResource(Constant.slognForSingleWIN[Utils.getRendomNumber(0, 4)]);

            } else {
                // Equal times get the neutral congrats color. Any other non-win gets the lost
                // color.
                if (Utils.getSharedPreLong(this, "Game_Single_Time") == Utils.getSharedPreLong(this, "GAME_SINGLE_COMPUTER_TIME")) {
                    txtYourTime.setTextColor(getResources().getColor(R.color.congrats_text_COLOR));
                } else {
                    txtYourTime.setTextColor(getResources().getColor(R.color.lost_game));
                }
                // On a tie or a loss both coin views are removed from layout, so no GIF is loaded
                // for them.
                imgCoin1Animation.setVisibility(View.GONE);
                imgCoin2Animation.setVisibility(View.GONE);
                imgSlogan.setImageResource(Constant.slognForSingleLOST[Utils.getRendomNumber(0, 4)]);
            }

            MyApp.trackFireBaseAnalyticsEvent(CongratsPracticeComputerActivity.this, "calbenia_event", "SinglePlayer-Game-Completed",
                    "GetNextQuestion", "User has completed the Single Player game.");

            // These intent extras, defaulting to 0, are only placeholders until onResponseSuccess
            // writes the server's streak values over them.
            txtBestStreak.setText(String.valueOf(getIntent().getIntExtra("BEST_STEAK", 0)));
            txtCurrentStreak.setText(String.valueOf(getIntent().getIntExtra("CURRENT_STREAK", 0)));
            // The countdown is started before the request is sent, so it keeps ticking while the
            // loading dialog is shown.
            startCountDowTimer();
            callApi(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down 13000 ms with a 1000 ms interval. Integer division turns, for example, 12995 ms
     * left into 12, and once fewer than 1000 ms remain the division gives 0 and the label drops
     * the number.
     */
    private void startCountDowTimer() {
        countDownTimer = new CountDownTimer(13000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = (millisUntilFinished / 1000);
                if (second > 0) {
                    btnPlayAgain.setText(getResources().getString(R.string.Play_Again) + " (" + (second) + ") ");
                } else {
                    btnPlayAgain.setText(getResources().getString(R.string.Play_Again));
                }
            }

            @Override
            public void onFinish() {
                // Cleared before performClick, so the field already reads null while the activity
                // moves on to MainActivity and finishes.
                countDownTimer = null;
                btnPlayAgain.setText(getResources().getString(R.string.Play_Again));
                // Triggers onClick with the Play Again id, which increments PLAY_COUNT and opens
                // MainActivity just as a user tap would.
                btnPlayAgain.performClick();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from clicking Play Again and starting
        // MainActivity after this activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        super.onDestroy();
    }

    /**
     * Saves the given view as a JPEG, at quality 100, under external storage and then opens the
     * share chooser for it. The file name is the formatted current date and time.
     */
    private void takeScreenshot(final View mainView) {
        Date now = new Date();
        // The pattern uses hh, the 12-hour field, with no AM/PM marker.
        CharSequence fileName = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        final String mPath = Environment.getExternalStorageDirectory().toString() + "/" + fileName + ".jpg";
        try {
            // A worker thread waits 100 ms and then posts the capture to the UI thread, because
            // the view's drawing cache and the share intent must be handled there.
            Thread t = new Thread() {

                public void run() {
                    try {
                        sleep(100);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The cache is turned on only long enough to copy it: createBitmap
                                // copies the cached bitmap, so turning the cache off afterwards
                                // does not affect bm.
                                mainView.setDrawingCacheEnabled(true);
                                Bitmap bm = Bitmap.createBitmap(mainView
                                        .getDrawingCache());
                                mainView.setDrawingCacheEnabled(false);
                                File imageFile = new File(mPath);

                                FileOutputStream fout = null;
                                try {
                                    fout = new FileOutputStream(imageFile);
                                    // Writes the whole bitmap as JPEG at the highest quality
                                    // setting into the file at mPath.
                                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    // If the file cannot be opened, the method returns without
                                    // sharing; the finally block below still runs first.
                                    return;
                                } finally {
                                    try {
                                        fout.flush();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    try {
                                        fout.close();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }

                                // Sharing starts only after the stream has been flushed and
                                // closed, so the chooser gets a complete file.
                                openScreenshot(imageFile);
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            };

            t.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the saved image through an ACTION_SEND chooser as a file Uri, with empty extra text.
     */
    private void openScreenshot(File imageFile) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
        // The invite request is sent right after the chooser opens, without waiting for a share to
        // finish. Its success reply updates total points and moves the user to FbMainActivity.
        callApi(1);
        // Share code is before this call statement
        // we can now send request to web server.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayAgain:
                setBtnPlayAgain();
                break;

            case R.id.btnMyChallanges:
                // PLAY_COUNT counts Play Again taps since the last reset. For example, two replays
                // leave it at 2, which is above 1, so the event is logged with "2 times". The
                // count is then reset to 0 before leaving.
                if (Utils.getSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT") > 1) {
                    MyApp.trackFireBaseAnalyticsEvent(CongratsPracticeComputerActivity.this, "calbenia_event", "SinglePlayer-Game-PlayedAgain", "didTapCloseAlertWithIndex", "User played the SinglePlayer game again " + Utils.getSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT") + " times.");
                }
                Utils.setSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT", 0);
                Intent myChallenge = new Intent(this, MyChallengeActivity.class);
                startActivity(myChallenge);
                finish();
                break;

            case R.id.btnMainMenu:
                if (Utils.getSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT") > 1) {
                    MyApp.trackFireBaseAnalyticsEvent(CongratsPracticeComputerActivity.this, "calbenia_event", "SinglePlayer-Game-PlayedAgain", "didTapCloseAlertWithIndex", "User played the SinglePlayer game again " + Utils.getSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT") + " times.");
                }
                Utils.setSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT", 0);

                // Counts as logged in when either the "IS_LOGGED_IN" preference, read through
                // MainActivity.context, equals "yes" ignoring case, or the stored credentials have
                // isLoggedIn 1. In both cases the user id must also be nonzero. Otherwise the
                // number login screen opens.
                if ((Utils.getSharedPreString(MainActivity.context, "IS_LOGGED_IN").equalsIgnoreCase("yes") || (UserCredentialsManager.getInstance().getUserCredentials() != null && UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() == 1)) && UserCredentialsManager.getInstance().getUserId() != 0) {
                    startActivity(new Intent(this, FbMainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, LoginByNumberActivity.class));
                    finish();
                }
                break;

            case R.id.btnShare:
                // The capture runs only when Utils.checkpermission returns false; otherwise the
                // tap does nothing here.
                if (!Utils.checkpermission(CongratsPracticeComputerActivity.this)) {
                    // Captures the whole window's root view, so the screenshot holds everything on
                    // screen.
                    takeScreenshot(getWindow().getDecorView().getRootView());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Unlike the other exits this increments PLAY_COUNT instead of resetting it, so a run of
     * replays adds up until the user leaves another way.
     */
    private void setBtnPlayAgain() {
        Utils.setSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT", Utils.getSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT") + 1);
        Intent intent = new Intent(CongratsPracticeComputerActivity.this, MainActivity.class);
        intent.putExtra("flag", "0");
        startActivity(intent);
        finish();
        // The transition override is applied right after finish, so both the opening and closing
        // animations use bottom_up.
        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 triggers the invite call; results with other codes are ignored.
        if (requestCode == 100) {
            callApi(1);
        }
    }

    /**
     * apiType 1 sends the invite request and 2 sends the game-complete report. Any other value
     * shows the loading dialog and sends nothing. Without a network there is only a toast and no
     * loading dialog.
     */
    private void callApi(int apiType) {
        if (Utils.isNetworkAvailable(this)) {
            // The loading dialog opened here is closed by whichever response callback runs,
            // success or failure.
            Utils.showCustomDailog(this);
            if (apiType == 1) {
                ChallengersApiCall.inviteFriend(this, this, strUserId, "invite");
            } else if (apiType == 2) {
                // Sends, in order, the best and current streaks from the intent, the user id, the
                // points string read under key "0", MainActivity.data_collection and true.
                GameApiCall.callSystemGameComplete(this, this, String.valueOf(getIntent().getIntExtra("BEST_STEAK", 0)), String.valueOf(getIntent().getIntExtra("CURRENT_STREAK", 0)), String.valueOf(UserCredentialsManager.getInstance().getUserId()), Utils.getSharedPreString(this, "0"), MainActivity.data_collection, true);
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }

    }


    /**
     * Keeps the dialog in the static Utils.dialog, so other code that uses that field sees this
     * dialog while it is open.
     */
    private void displayChallengerDailog() {

        Utils.dialog = new Dialog(CongratsPracticeComputerActivity.this);
        Utils.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.dialog.setContentView(R.layout.dialog_quickly);
        Utils.applyFontFace(this, Utils.dialog.findViewById(android.R.id.content).getRootView());
        Utils.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Utils.dialog.setCancelable(true);
        ImageView imgExit = Utils.dialog.findViewById(R.id.imgExit);
        ImageView imgBelt = Utils.dialog.findViewById(R.id.imgBelt);
        RelativeLayout MainView = Utils.dialog.findViewById(R.id.MainView);
        btnShare = Utils.dialog.findViewById(R.id.btnShare);
        TextView txtPoints = Utils.dialog.findViewById(R.id.txtPoints);
        TextView txtMainMenu = Utils.dialog.findViewById(R.id.txtMainMenu);
        TextView txtEarnedBelt = Utils.dialog.findViewById(R.id.txtEarnedBeltclr);
        TextView txtSlogan = Utils.dialog.findViewById(R.id.txtSlogan);
        // The slogan text comes from Constant.slognForBelt at the index Utils.getRendomNumber(0,
        // 4) returns.
        txtSlogan.setText(Constant.slognForBelt[Utils.getRendomNumber(0, 4)]);

        // Tints the belt icon with the server's color. belt_color must be a string
        // Color.parseColor accepts, such as "#RRGGBB", or it throws here, outside any try.
        imgBelt.setColorFilter(Color.parseColor(completeGameResult.belt_color), android.graphics.PorterDuff.Mode.SRC_IN);
        // total_point must parse as an int to fill the points format string.
        txtPoints.setText(String.format(getResources().getString(R.string.Pointsvalue), Integer.parseInt(completeGameResult.total_point)));
        txtEarnedBelt.setText(String.format(getResources().getString(R.string.beltearned), completeGameResult.beltcolor_text));
        // These locals hide the activity's coin fields, so the GIF targets below fill the dialog's
        // coin views.
        final ImageView imgCoin1Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin1Animation);
        final ImageView imgCoin2Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin2Animation);
        Glide.with(this)
                .asGif()
                .load(R.raw.coin3)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new Target<GifDrawable>() {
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
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        imgCoin2Animation.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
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
                });


        Glide.with(this)
                .asGif()
                .load(R.raw.coin2)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new Target<GifDrawable>() {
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
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        imgCoin1Animation.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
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
                });

        // The dialog's main menu link opens FbMainActivity directly, without the login check or
        // the PLAY_COUNT reset that the screen's own main menu button does.
        txtMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialog.dismiss();
                startActivity(new Intent(CongratsPracticeComputerActivity.this, FbMainActivity.class));
                finish();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.checkpermission(CongratsPracticeComputerActivity.this)) {
                    // Captures only the dialog window's root view, not the activity behind it.
                    takeScreenshot(Utils.dialog.findViewById(android.R.id.content).getRootView());

                }
            }
        });


        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialog.dismiss();
            }
        });

        // Copies the dialog window's current attributes and widens them to fill the screen in both
        // directions.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Utils.dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        Utils.dialog.getWindow().setAttributes(lp);
        // The automatic Play Again waits while the belt dialog is on screen and starts again when
        // it closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Resets the label because the countdown may have been stopped with a number still
        // showing.
        btnPlayAgain.setText(getResources().getString(R.string.Play_Again));
        Utils.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the activity is already finishing by the time the listener runs, for example
                // after the dialog's main menu link, no new 13-second countdown is started.
                if (!isFinishing()) {
                    startCountDowTimer();
                }
            }
        });
        Utils.dialog.show();

    }

    public static int flagpmorefb = 0;


    /**
     * Unwraps either response shape to one result object; the array form uses element 0, so that
     * list must not be empty.
     */
    @Override
    public void onResponseSuccess(Object data, String message, int status, int httpCode) {
        Utils.dismissCustomDailog();
        if (data != null) {
            Object model = null;
            if (data instanceof ResponseModel) {
                ResponseModel responseModel = (ResponseModel) data;
                model = responseModel.result;
            } else if (data instanceof ResponseModelWithResultArray) {
                ResponseModelWithResultArray responseModel = (ResponseModelWithResultArray) data;
                model = responseModel.result.get(0);
            }
            if (model != null) {
                if (model instanceof InviteResponse) {
                    // total_point must parse as an int. After it is stored, the user always leaves
                    // this screen for FbMainActivity.
                    UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(((InviteResponse) model).total_point));
                    startActivity(new Intent(this, FbMainActivity.class));
                    finish();
                } else if (model instanceof CompleteGameResult) {
                    completeGameResult = (CompleteGameResult) model;
                    // The server's times and streaks take the place of the values first shown from
                    // the intent.
                    txtBeatTime.setText(completeGameResult.sy_time);
                    txtYourTime.setText(completeGameResult.my_time);

                    txtCurrentStreak.setText(String.valueOf(completeGameResult.current_streak));
                    txtBestStreak.setText(String.valueOf(completeGameResult.best_streak));

                    // Only a beltstatus of "1", compared ignoring case, opens the belt dialog,
                    // which also pauses the countdown.
                    if (completeGameResult.beltstatus.equalsIgnoreCase("1")) {
                        displayChallengerDailog();
                    }
                }

            }
        }


    }

    /**
     * A failed request only closes the loading dialog. The screen keeps its local values and the
     * countdown keeps running.
     */
    @Override
    public void onResponseFailure(String message, int status) {
        Utils.dismissCustomDailog();

    }

    @Override
    public void onBackPressed() {
        // Logs and resets PLAY_COUNT the same way as the menu exits before the default back
        // handling closes the screen.
        if (Utils.getSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT") > 1) {
            MyApp.trackFireBaseAnalyticsEvent(CongratsPracticeComputerActivity.this, "calbenia_event", "SinglePlayer-Game-PlayedAgain", "didTapCloseAlertWithIndex", "User played the SinglePlayer game again " + Utils.getSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT") + " times.");
        }
        Utils.setSharedPreint(CongratsPracticeComputerActivity.this, "PLAY_COUNT", 0);
        super.onBackPressed();
    }
}
