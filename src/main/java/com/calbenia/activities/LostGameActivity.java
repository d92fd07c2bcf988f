/*
 * Shows the outcome screen after the player finishes a challenge game, filling it through a chain
 * of server calls that start in onCreate. callApi(2) completes the game, and each response handled
 * in onResponseSuccess, chosen by the type of its result object, triggers the next call: 3, then
 * 4, which finally renders win, loss or tie. Game, point, time and opponent ids come from shared
 * preferences and are parsed as integers for these calls. Sharing captures a screenshot, opens a
 * share chooser and then calls callApi(5). Belt and rivalry dialogs are kept in the static
 * Utils.dialog, which onDestroy releases.
 */
package com.calbenia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.calbenia.backend.ChallengesApiCall;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.custom.ArcProgress;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.ChallengeCompletedResult;
import com.calbenia.model.ChallengeresultResult;
import com.calbenia.model.CompleteGameResult;
import com.calbenia.model.InviteResponse;
import com.calbenia.model.StartGameResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements both View.OnClickListener, for the buttons wired in initialization, and
 * ResponseListener, so every API call started by callApi reports back to onResponseSuccess or
 * onResponseFailure on this same instance.
 */
public class LostGameActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private ImageView ivMyPic = null, ivOppoPic = null, imgBgNicework = null,
            ivShare, btnMainMenu = null;
    private TextView btnMyChallanges = null, tvOppoTime = null, txtShareMessage, txtPoints = null, pointslbl = null;

    private TextView tvMyTime;
    /**
     * The id, point, time and opponent strings are loaded once in onCreate from shared preferences
     * and are later passed through Integer.parseInt, so they must hold digits. strStatus stays
     * "pending" and is sent as the status of the completeGame call.
     */
    private String strGameID = null, strTime = null, strPoint = null, strFromId = null, strMyName, strMyImage, strStatus = "pending";
    String strTitle, fbID;
    /**
     * Numeric id of the signed-in user, taken from UserCredentialsManager and sent with every API
     * call.
     */
    private int strUserId;
    ImageView imgCoin1Animation = null, imgCoin2Animation = null;
    private ImageView imgYouWon, imgYouLost, imgKaratewin, imgKarateLost, imgGametie;
    private TextView imgRematch;

    /**
     * msgShare holds the message from the challenge result response; takeScreenshot shows it on
     * screen before capturing when its showMessage argument is true.
     */
    String msgShare = "", flag = "";
    boolean isResumeCall = true;

    /**
     * Kept from the ChallengeCompletedResult response so its belt and rivalry fields are at hand
     * when the dialogs are built.
     */
    ChallengeCompletedResult challengeCompletedResult = null;
    /**
     * The dialog this activity last stored in Utils.dialog, kept so onDestroy can tell whether the
     * shared static still points at a dialog owned here.
     */
    private Dialog challengerDialog = null;
    /**
     * Starts empty and is replaced with a one-element list holding the challenger id once the
     * challenge result arrives; a rematch saves its toString form, for example "[42]" for id "42".
     */
    ArrayList<String> checkArrayList;
    TextView txtCurrentStreak = null, txtBestStreak = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lost_activity);
        // Fonts are applied to the whole content tree before initialization looks the views up, so
        // every view in the inflated layout is covered.
        Utils.applyFontFace(this, this.findViewById(android.R.id.content).getRootView());
        initialization();
        checkArrayList = new ArrayList<>();

        // The user id is needed before callApi(2) below, because every request passes it.
        strUserId = UserCredentialsManager.getInstance().getUserId();

        strGameID = Utils.getSharedPreString(LostGameActivity.this, "Game_ID_P");
        // The preference key here is "0", and the value read must parse as an integer, since
        // callApi hands it to Integer.parseInt for the complete-game and game-over calls.
        strPoint = Utils.getSharedPreString(LostGameActivity.this, "0");
        strTime = Utils.getSharedPreString(LostGameActivity.this, "Game_Time");
        strFromId = Utils.getSharedPreString(LostGameActivity.this, "User_ID_P");

        strMyName = UserCredentialsManager.getInstance().getUserCredentials().getName();
        strMyImage = UserCredentialsManager.getInstance().getUserCredentials().getProfileImageUrl();
        // Streak values from the launching intent are shown at once and then replaced by the
        // server values when the CompleteGameResult response arrives.
        txtBestStreak.setText(String.valueOf(getIntent().getIntExtra("BEST_STEAK", 0)));
        txtCurrentStreak.setText(String.valueOf(getIntent().getIntExtra("CURRENT_STREAK", 0)));

        //Hit api to get information
        callApi(2);
    }

    /**
     * Component Initialization
     */
    public void initialization() {
        // If any lookup throws, the exception is printed and every field after it stays null, so
        // later uses of those views would fail.
        try {

            txtBestStreak = (TextView) findViewById(R.id.txtBestStreak);
            txtCurrentStreak = (TextView) findViewById(R.id.txtCurrentStreak);
            txtShareMessage = (TextView) findViewById(R.id.txtShareMessage);
            tvOppoTime = (TextView) findViewById(R.id.tvOppoTime);
            tvMyTime = (TextView) findViewById(R.id.tvMytime);
            txtPoints = (TextView) findViewById(R.id.txtPoints);
            pointslbl = (TextView) findViewById(R.id.pointslbl);

            ivMyPic = (ImageView) findViewById(R.id.ivMyPic);
            ivOppoPic = (ImageView) findViewById(R.id.ivOppoPic);

            ivShare = (ImageView) findViewById(R.id.ivShare);

            imgCoin1Animation = (ImageView) findViewById(R.id.imgCoin1Animation);
            imgCoin2Animation = (ImageView) findViewById(R.id.imgCoin2Animation);

            imgYouWon = (ImageView) findViewById(R.id.imgYouWon);
            imgYouLost = (ImageView) findViewById(R.id.imgYouLost);
            imgGametie = (ImageView) findViewById(R.id.imgGametie);
            imgRematch = (TextView) findViewById(R.id.imgRematch);
            imgKaratewin = (ImageView) findViewById(R.id.imgKaratewin);
            imgKarateLost = (ImageView) findViewById(R.id.imgKarateLost);
            imgBgNicework = (ImageView) findViewById(R.id.imgBgNicework);


            btnMyChallanges = (TextView) findViewById(R.id.btnMyChallanges);
            btnMainMenu = (ImageView) findViewById(R.id.btnMainMenu);
            // ivShare, btnMyChallanges, imgRematch and btnMainMenu all route to this activity's
            // onClick, which switches on the view id.
            ivShare.setOnClickListener(this);
            btnMyChallanges.setOnClickListener(this);
            imgRematch.setOnClickListener(this);

            btnMainMenu.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the target path from the current time formatted as yyyy-MM-dd_hh-mm-ss under the
     * external storage root. Captures in the same second get the same name, as do captures twelve
     * 12-hour-clock hours apart on one day, and FileOutputStream then overwrites the older file.
     */
    private void takeScreenshot(final View mainView, boolean showMessage) {
        Date date = new Date();

        CharSequence fileName = DateFormat.format("yyyy-MM-dd_hh-mm-ss", date);
        final String mPath = Environment.getExternalStorageDirectory().toString() + "/" + fileName + ".jpg";

        // With showMessage true, the share message is put on screen so it appears in the capture;
        // openScreenshot or the write-failure path hides it again.
        if (showMessage) {
            txtShareMessage.setVisibility(View.VISIBLE);
            txtShareMessage.setText(msgShare);
        }
        try {

            // create bitmap screen capture
            Thread t = new Thread() {
                public void run() {
                    try {
                        sleep(100);

                        runOnUiThread(new Runnable() {

                            public void run() {
                                mainView.setDrawingCacheEnabled(true);
                                // The drawing cache is copied into a new Bitmap before caching is
                                // turned off, so the bitmap remains valid after the cache is
                                // released.
                                Bitmap bitmap = Bitmap.createBitmap(mainView.getDrawingCache());
                                mainView.setDrawingCacheEnabled(false);
                                File imageFile = new File(mPath);

                                FileOutputStream fout = null;
                                try {
                                    fout = new FileOutputStream(imageFile);
                                    // Writes the JPEG at quality 100; the boolean returned by
                                    // compress is not checked, so the share goes ahead even if
                                    // encoding fails.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                } catch (FileNotFoundException e) {
                                    // If the file cannot be opened, the message is hidden and the
                                    // method returns, so neither the share chooser nor the invite
                                    // call runs.
                                    e.printStackTrace();
                                    txtShareMessage.setVisibility(View.GONE);
                                    return;
                                } finally {
                                    try {
                                        if (fout != null) {
                                            fout.flush();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        if (fout != null) {
                                            fout.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached only after the file stream has been flushed and closed
                                // in the finally block, so the shared file is complete on disk.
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

    private void openScreenshot(File imageFile) {

        // Hides the share message again, since it was only needed on screen for the capture.
        txtShareMessage.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // A file Uri pointing at the JPEG written by takeScreenshot. It is named after
        // the formatted capture time in the external storage root.
        Uri uri = Uri.fromFile(imageFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Screenshot"));
        // The invite call runs as soon as the chooser is launched, whether or not the user
        // actually completes the share; its InviteResponse updates the stored total points.
        callApi(5);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only request code 1 is handled; results for other codes are ignored.
        if (requestCode == 1) {
            // A true rationale flag means the user denied the permission without choosing never to
            // be asked again, so only a hint toast is shown and no capture happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                //denied
                Toast.makeText(this, "Write External Storage permission denied. Please go Setting > App > Calbenia > Permissions > Allow all Permission", Toast.LENGTH_LONG).show();
            } else {

                // With no rationale and a denial, the user has blocked further prompts, so the app
                // details settings screen is opened instead. An empty result array falls through
                // to the capture branch.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //User select never show again
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 1);
                    Toast.makeText(this, "Please Allow Permission using  Setting > App > Calbenia > Permissions > Allow all Permission ", Toast.LENGTH_LONG).show();

                } else {

                    // Permission granted: capture the whole decor view with the share message
                    // shown.
                    takeScreenshot(getWindow().getDecorView().getRootView(), true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.hideKeyBoard(this, getWindow().getCurrentFocus());
        // Sets isResumeCall to true on each resume; the field starts as true.
        isResumeCall = true;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Utils.dialog is a static shared across screens, so it is cleared only when it still
        // points at this activity's dialog; a dialog from another screen stored there is left
        // alone.
        if (challengerDialog != null && Utils.dialog == challengerDialog) {
            Utils.dialog = null;
        }
        challengerDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShare:
                // The capture runs here only when Utils.checkpermission returns false; the other
                // route to takeScreenshot is onRequestPermissionsResult for request code 1.
                if (!Utils.checkpermission(LostGameActivity.this)) {
                    takeScreenshot(getWindow().getDecorView().getRootView(), true);
                }
                break;
            case R.id.imgRematch:
                // A rematch starts a new game; the StartGameResult reply opens the game screen.
                callApi(1);
                break;
            case R.id.btnMyChallanges:
                startActivity(new Intent(LostGameActivity.this, MyChallengeActivity.class));
                // finish removes this result screen, so going back from the opened screen does not
                // return here.
                finish();
                break;
            case R.id.btnMainMenu:
                startActivity(new Intent(LostGameActivity.this, FbMainActivity.class));
                finish();
                break;
        }

    }

    /**
     * Call all API from here using a flag
     *
     * @param flag
     */
    private void callApi(int flag) {
        // Offline, only a toast is shown and no request is made, so a step of the onCreate call
        // chain that is skipped here ends the chain.
        if (Utils.isNetworkAvailable(this)) {
            // The progress dialog shown here is dismissed at the start of onResponseSuccess and
            // onResponseFailure.
            Utils.showCustomDailog(this);

            if (flag == 1) {
                GameApiCall.startGame(this, this, strUserId);

            } else if (flag == 2) {
                // Flag 2, sent from onCreate, completes the game with the intent's streak values,
                // the fixed time "00:00:00", an empty string argument and strStatus; strGameID and
                // strPoint must parse as integers.
                GameApiCall.completeGame(this, this, getIntent().getIntExtra("BEST_STEAK", 0), getIntent().getIntExtra("CURRENT_STREAK", 0), "00:00:00", strUserId, Integer.parseInt(strGameID), Integer.parseInt(strPoint), strTime, "", strStatus);

            } else if (flag == 3) {
                // Flag 3 is sent after the complete-game response; strFromId, strGameID and
                // strPoint must be numeric here.
                ChallengesApiCall.challengeGameOver(this, this, strUserId, Integer.parseInt(strFromId), Integer.parseInt(strGameID), strTime, Integer.parseInt(strPoint));

            } else if (flag == 4) {
                // Flag 4 is sent after the game-over response and asks for the final comparison
                // that decides the win, loss or tie display.
                ChallengesApiCall.getChallengeResult(this, this, strUserId, Integer.parseInt(strFromId), Integer.parseInt(strGameID));

            } else if (flag == 5) {
                // Flag 5 is sent by openScreenshot after a share chooser is opened.
                ChallengersApiCall.inviteFriend(this, this, strUserId, "share");
            }

        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object response, String apiCallMessage, int status, int httpCode) {
        // Dismissed before any checks, so the progress dialog closes even when the response is
        // treated as an error below.
        Utils.dismissCustomDailog();
        if (response == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }

        // Array responses keep only their first element, and an empty array leaves result null,
        // which leads to the error toast below. The flag is used only to accept a StartGameResult.
        boolean isArrayResponct = false;
        Object result = null;
        if (response instanceof ResponseModel) {
            result = ((ResponseModel) response).result;
        } else if (response instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray resultArray = (ResponseModelWithResultArray) response;
            isArrayResponct = true;
            if (!resultArray.result.isEmpty()) {
                result = resultArray.result.get(0);
            }
        }

        if (result == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }

        // Which step runs depends on the runtime type of the result, not on the flag that started
        // the call.
        if (result instanceof InviteResponse) {
            InviteResponse inviteResponse = (InviteResponse) result;
            // total_point must be numeric, or Integer.parseInt throws NumberFormatException.
            UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(inviteResponse.total_point));

        } else if (result instanceof StartGameResult) {
            // A StartGameResult is acted on only when it came wrapped in a result array; a
            // single-object response carrying it does nothing.
            if (isArrayResponct) {
                StartGameResult inviteResponse = (StartGameResult) result;
                Utils.setSharedPreint(LostGameActivity.this, "Game_Id", inviteResponse.getGame_id());
                // Saves the current challenger list, such as "[42]", for the next game; before a
                // challenge result arrives, the list is empty and saves as "[]".
                Utils.setSharedPreString(LostGameActivity.this, "challenged_frnds", checkArrayList.toString());
                CongratsActivity.flagWinLostResult = 0;
                Intent in = new Intent(LostGameActivity.this, FbGameActivity.class);
                startActivity(in);
                finish();
                // Called after finish, the bottom_up animation is used for both the entering and
                // the exiting screen.
                LostGameActivity.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }

        } else if (result instanceof CompleteGameResult) { // Complete game to get information of your and opponent

            MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Incoming-Game-Completed", "success", "User completed the incoming challenge game.");

            CompleteGameResult resultGame = (CompleteGameResult) result;

            // Total points are stored only when present and non-empty, so a missing value leaves
            // the stored total unchanged.
            String totalPoints = resultGame.total_point;
            if (totalPoints != null && !totalPoints.isEmpty()) {
                UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(totalPoints));
            }

            txtBestStreak.setText(String.valueOf(resultGame.best_streak));
            txtCurrentStreak.setText(String.valueOf(resultGame.current_streak));

            // beltstatus must be non-null. A "1" opens the belt dialog, which parses total_point
            // with Integer.parseInt, so it must then be numeric even though the check above
            // allowed it to be empty.
            if (resultGame.beltstatus.equalsIgnoreCase("1")) {
                this.displayChallengerDailog(resultGame.belt_color, resultGame.total_point, resultGame.beltcolor_text);
            }
            // Moves to the next step of the chain whether or not a belt dialog was shown.
            callApi(3);

        } else if (result instanceof ChallengeCompletedResult) { // Get results of your and opposite person

            // The local strTime, strStatus and strPoint below hide the fields of the same names,
            // so the ids and points used by callApi(4) stay the ones read from preferences in
            // onCreate.
            challengeCompletedResult = (ChallengeCompletedResult) result;
            strTitle = challengeCompletedResult.name;
            String strImage = challengeCompletedResult.image;
            String strTime = challengeCompletedResult.times;
            String strStatus = challengeCompletedResult.result_status;
            String strPoint = String.valueOf(challengeCompletedResult.current_point);
            String strTotalScore = String.valueOf(challengeCompletedResult.right_question);
            flag = challengeCompletedResult.flag;
            fbID = challengeCompletedResult.fbid;
            // Adds the current points to the right-answer count; for example current_point 3 and
            // right_question 2 animate txtPoints from 0 to 5, with the plural label.
            int pointss = Integer.parseInt(strPoint) + Integer.parseInt(strTotalScore);
            Utils.animateTextView(0, pointss, txtPoints);
            pointslbl.setText(pointss == 1 ? "P o i n t " : "P o i n t s");

            if (strImage != null && !strImage.equalsIgnoreCase("")) {
                Glide.with(this).load(strImage).placeholder(R.drawable.chelsea).error(R.drawable.chelsea).into(ivOppoPic);
            } else {
                ivOppoPic.setImageResource(R.drawable.chelsea);
            }

            tvOppoTime.setText(strTime);
            // When both checks pass, the belt dialog opens first and the rivalry dialog second;
            // the second replaces Utils.dialog and challengerDialog, while the first stays open
            // and closes through its own captured reference.
            if (challengeCompletedResult.beltstatus.equalsIgnoreCase("1")) {
                displayChallengerDailog(challengeCompletedResult.belt_color, challengeCompletedResult.total_point, challengeCompletedResult.beltcolor_text);
            }

            if (challengeCompletedResult.rivalrycount == 1) {
                displayChallengerDailog(challengeCompletedResult.rivalry_status, challengeCompletedResult.name);
            }
            //Hit api to get challenge result
            callApi(4);

        } else if (result instanceof ChallengeresultResult) {
            ChallengeresultResult challengeresult = (ChallengeresultResult) result;
            // Kept in msgShare as well, so a later screenshot from the share button can show it
            // again.
            msgShare = challengeresult.msg;
            txtShareMessage.setText(msgShare);
            String user_time = challengeresult.user_time;
            String challenger_time = challengeresult.challenger_time;
            String challenger_image = challengeresult.challenger_image;
            String user_image = challengeresult.user_image;
            String game_point = challengeresult.game_point;
            String status_flag = challengeresult.status_flag;
            checkArrayList = new ArrayList<>();
            // Replaces any earlier list, so a rematch is aimed only at this challenger.
            checkArrayList.add(challengeresult.challenger_id);
            tvMyTime.setText(user_time);
            tvOppoTime.setText(challenger_time);
            txtPoints.setText(game_point);
            // game_point must be numeric. Here 0 or 1 both get the singular label, while the
            // earlier branch used the singular only for exactly 1.
            int mm = Integer.parseInt(game_point);
            pointslbl.setText(mm > 1 ? "P o i n t s" : "P o i n t ");

            if (challenger_image != null && !challenger_image.equalsIgnoreCase("")) {
                Glide.with(this).load(challenger_image).placeholder(R.drawable.chelsea).error(R.drawable.chelsea).into(ivOppoPic);
            } else {
                ivOppoPic.setImageResource(R.drawable.chelsea);
            }
            if (user_image != null && !user_image.equalsIgnoreCase("")) {
                Glide.with(this).load(user_image).placeholder(R.drawable.chelsea).error(R.drawable.chelsea).into(ivMyPic);
            } else {
                ivMyPic.setImageResource(R.drawable.chelsea);
            }

            // Status "0" shows the win layout, "1" the loss layout and "2" the tie layout; any
            // other value leaves the views as they were.
            if (status_flag.equalsIgnoreCase("0")) {

                imgCoin1Animation.setVisibility(View.VISIBLE);
                imgCoin2Animation.setVisibility(View.VISIBLE);

                // The coin GIF is decoded without a disk cache. The Target implements only
                // onResourceReady and getSize, so a failed load leaves the view without the
                // animation. The coin3 GIF goes into imgCoin2Animation.
                Glide
                        .with(this)
                        .asGif()
                        .load(R.raw.coin3)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(new Target<GifDrawable>() {

                            @Override
                            public void onLoadStarted(Drawable placeholder) {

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
                            public void getSize(@NonNull SizeReadyCallback cb) {
                                // Reporting SIZE_ORIGINAL makes Glide decode the GIF at its own
                                // pixel size rather than fitting it to a view.
                                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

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
                                // setRequest stores nothing, so this target always reports no
                                // request to Glide.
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


                // The coin2 GIF goes into imgCoin1Animation, the reverse pairing of the request
                // above.
                Glide
                        .with(this)
                        .asGif()
                        .load(R.raw.coin2)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(new Target<GifDrawable>() {

                            @Override
                            public void onLoadStarted(Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                            }

                            @Override
                            public void onResourceReady(@NonNull GifDrawable resource, @Nullable
                                    Transition<? super GifDrawable> transition) {
                                imgCoin1Animation.setImageDrawable(resource);

                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void getSize(@NonNull SizeReadyCallback cb) {
                                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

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

                // The slogan index comes from Utils.getRendomNumber(0, 4), so Constant.slognForWIN
                // needs an entry for every value that method can return.
                imgYouWon.setImageResource(Constant.slognForWIN[Utils.getRendomNumber(0, 4)]);
                imgYouWon.setVisibility(View.VISIBLE);
                imgYouLost.setVisibility(View.GONE);
                imgKaratewin.setVisibility(View.VISIBLE);
                imgGametie.setVisibility(View.GONE);
                imgKarateLost.setVisibility(View.GONE);
                imgBgNicework.setVisibility(View.VISIBLE);
                // The player's time turns green and the opponent's goes to the neutral colour; the
                // loss branch swaps these.
                tvMyTime.setTextColor(getResources().getColor(R.color.clrgreen));
                tvOppoTime.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));

            } else if (status_flag.equalsIgnoreCase("1")) {
                imgCoin1Animation.setVisibility(View.GONE);
                imgCoin2Animation.setVisibility(View.GONE);
                imgYouLost.setImageResource(Constant.slognForLOST[Utils.getRendomNumber(0, 4)]);
                imgYouWon.setVisibility(View.GONE);
                imgGametie.setVisibility(View.GONE);
                imgYouLost.setVisibility(View.VISIBLE);
                imgBgNicework.setVisibility(View.GONE);
                imgKaratewin.setVisibility(View.GONE);
                imgKarateLost.setVisibility(View.VISIBLE);
                tvMyTime.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                tvOppoTime.setTextColor(getResources().getColor(R.color.clrgreen));

            } else if (status_flag.equalsIgnoreCase("2")) {
                imgCoin1Animation.setVisibility(View.GONE);
                imgCoin2Animation.setVisibility(View.GONE);
                imgYouWon.setVisibility(View.GONE);
                imgGametie.setVisibility(View.VISIBLE);
                imgYouLost.setVisibility(View.GONE);
                imgKaratewin.setVisibility(View.GONE);
                imgBgNicework.setVisibility(View.GONE);
                tvMyTime.setTextColor(getResources().getColor(R.color.clrgreen));
                tvOppoTime.setTextColor(getResources().getColor(R.color.clrgreen));
            }
        }
    }

    @Override
    public void onResponseFailure(String apiCallMessage, int status) {
        // A failure only closes the progress dialog; nothing is retried, so the call chain stops
        // at the failed step.
        Utils.dismissCustomDailog();
    }

    /**
     * Builds the full-screen belt dialog. The reference is stored in both Utils.dialog and
     * challengerDialog, while its listeners close it through the local dialog variable, so they
     * still work after Utils.dialog is replaced.
     */
    private void displayChallengerDailog(String beltColor, String totalPoint, String beltColorText) {
        final Dialog dialog = new Dialog(this);
        Utils.dialog = dialog;
        challengerDialog = dialog;
        Utils.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.dialog.setContentView(R.layout.dialog_quickly);
        Utils.applyFontFace(this, Utils.dialog.findViewById(android.R.id.content).getRootView());
        Utils.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Utils.dialog.setCancelable(true);

        ImageView img_close = (ImageView) Utils.dialog.findViewById(R.id.imgExit);
        ImageView imgBelt = (ImageView) Utils.dialog.findViewById(R.id.imgBelt);
        RelativeLayout relative_main_view = (RelativeLayout) Utils.dialog.findViewById(R.id.MainView);

        ImageView ivShare = (ImageView) Utils.dialog.findViewById(R.id.btnShare);
        TextView txtPoints = (TextView) Utils.dialog.findViewById(R.id.txtPoints);
        TextView txtMainMenu = (TextView) Utils.dialog.findViewById(R.id.txtMainMenu);
        TextView txtEarnedBeltclr = (TextView) Utils.dialog.findViewById(R.id.txtEarnedBeltclr);
        TextView txtSlogan = (TextView) Utils.dialog.findViewById(R.id.txtSlogan);
        // The random index must fall within Constant.slognForBelt, as with the other slogan
        // arrays.
        txtSlogan.setText(Constant.slognForBelt[Utils.getRendomNumber(0, 4)]);
        // belt_color must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException. The total points on the next line must be numeric.
        imgBelt.setColorFilter(Color.parseColor(beltColor), android.graphics.PorterDuff.Mode.SRC_IN);
        // totalPoint is parsed with Integer.parseInt before formatting, so a non-numeric or empty
        // value throws NumberFormatException.
        txtPoints.setText(String.format(getResources().getString(R.string.Pointsvalue), Integer.parseInt(totalPoint)));
        txtEarnedBeltclr.setText(String.format(getResources().getString(R.string.beltearned), beltColorText));

        final ImageView imgCoin1Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin1Animation);
        final ImageView imgCoin2Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin2Animation);

        // Same coin animation setup as on the result screen, but the images are the dialog's own
        // views.
        Glide
                .with(this)
                .asGif()
                .load(R.raw.coin3)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new Target<GifDrawable>() {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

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
                    public void getSize(@NonNull SizeReadyCallback cb) {
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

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


        Glide
                .with(this)
                .asGif()
                .load(R.raw.coin2)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new Target<GifDrawable>() {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable
                            Transition<? super GifDrawable> transition) {
                        imgCoin1Animation.setImageDrawable(resource);

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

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

        txtMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(LostGameActivity.this, FbMainActivity.class);
                startActivity(intent);
                // Finishing here closes the result screen as well as the dialog, so the main menu
                // is not stacked on top of it.
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.checkpermission(LostGameActivity.this)) {
                    // Captures only the dialog's window and passes false, so the share message is
                    // not placed on the activity screen for this capture.
                    takeScreenshot(dialog.findViewById(android.R.id.content).getRootView(), false);
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // The dialog window's current attributes are copied, then width and height are set to
        // MATCH_PARENT, so the dialog fills the screen without losing its other settings.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(Utils.dialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Utils.dialog.getWindow().setAttributes(params);
        Utils.dialog.show();

    }

    /**
     * Builds the full-screen rivalry dialog. Its listeners reach the dialog through Utils.dialog
     * at click time rather than a captured reference, so they act on whatever dialog the static
     * holds at that moment.
     */
    private void displayChallengerDailog(String rivalrystatus, String name) {
        Utils.dialog = new Dialog(this);
        challengerDialog = Utils.dialog;
        Utils.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.dialog.setContentView(R.layout.dialog_congrates_chalengelevel);
        Utils.applyFontFace(this, Utils.dialog.findViewById(android.R.id.content).getRootView());
        Utils.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Utils.dialog.setCancelable(true);


        RelativeLayout relative_main_view = (RelativeLayout) Utils.dialog.findViewById(R.id.MainView);
        ArcProgress progressBar = (ArcProgress) Utils.dialog.findViewById(R.id.progressBar1);
        TextView txtRivalryStatus = (TextView) Utils.dialog.findViewById(R.id.tv_rivalry_status);
        TextView txtUserOfRivalry = (TextView) Utils.dialog.findViewById(R.id.txtUserOfRevilery);

        TextView txtPoints = (TextView) Utils.dialog.findViewById(R.id.txtPoints);


        ImageView img_close = (ImageView) Utils.dialog.findViewById(R.id.imgExit);

        // Assigns the dialog's share button to the activity field ivShare, which until now held
        // the screen's share view; the listener already set on that view in initialization remains
        // in place.
        ivShare = (ImageView) Utils.dialog.findViewById(R.id.btnShare);
        TextView txtMainMenu = (TextView) Utils.dialog.findViewById(R.id.txtMainMenu);


        final ImageView imgCoin1Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin1Animation);
        final ImageView imgCoin2Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin2Animation);

        TextView txtSlogan = (TextView) Utils.dialog.findViewById(R.id.txtSlogan);
        // The random index must fall within Constant.slognForRivalry.
        txtSlogan.setText(Constant.slognForRivalry[Utils.getRendomNumber(0, 4)]);

        //Animated coins
        Glide
                .with(this)
                .asGif()
                .load(R.raw.coin3)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new Target<GifDrawable>() {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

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
                    public void getSize(@NonNull SizeReadyCallback cb) {
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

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


        Glide
                .with(this)
                .asGif()
                .load(R.raw.coin2)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new Target<GifDrawable>() {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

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
                    public void getSize(@NonNull SizeReadyCallback cb) {
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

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


        // The arc progress is reset to zero each time the dialog opens.
        progressBar.setProgress(0.0F);
        txtUserOfRivalry.setText(String.format(getResources().getString(R.string.keep_challenging), name));
        // Shows the total stored in UserCredentialsManager, which the complete-game response may
        // already have updated before this dialog opens.
        txtPoints.setText(String.format(getResources().getString(R.string.Pointsvalue), Integer.valueOf(UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints())));
        RelativeLayout MainView = (RelativeLayout) Utils.dialog.findViewById(R.id.MainView);
        txtRivalryStatus.setText(rivalrystatus);
        // A tap anywhere on the main view dismisses the dialog, in addition to the close icon.
        relative_main_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.dialog.dismiss();

            }
        });

        txtMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.dialog.dismiss();
                Intent intent = new Intent(LostGameActivity.this, FbMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.checkpermission(LostGameActivity.this)) {
                    // Like the belt dialog's share, this captures only the dialog window and does
                    // not show the share message.
                    takeScreenshot(Utils.dialog.findViewById(android.R.id.content).getRootView(), false);
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialog.dismiss();

            }
        });
        // Same full-screen sizing as the belt dialog, applied before show so the dialog opens at
        // full size.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(Utils.dialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Utils.dialog.getWindow().setAttributes(params);

        Utils.dialog.show();

    }

}
