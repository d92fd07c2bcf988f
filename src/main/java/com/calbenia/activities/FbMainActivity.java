/*
 * Runs the home screen: it sets up the menu buttons, shows the user's picture and points, and
 * routes taps to the game, challenge, practice, profile, options and chill-mode screens. onCreate
 * sends any stored play reasons and the push player id (request type 4); onResume refreshes the
 * picture and points, may show a welcome-back dialog, and requests a lottery check (type 2).
 * Requests go through callApi with an integer type, and each reply returns to the one
 * onResponseSuccess, which branches on the reply string and the result model type. Logout clears
 * stored session values, lottery results drive the pending-challenge badge, points and tutorial
 * routing, and invite results update points. State is shared through the static currentActivity,
 * the progress dialog owned by Utils, and shared-preference counters such as the new-game tutorial
 * counter.
 */
package com.calbenia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.FacebookSdk;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.ChallengersApiCall;
import com.calbenia.backend.GeneralApiCall;
import com.calbenia.backend.GetFbListAsyncTaskAddData;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentials;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.InviteResponse;
import com.calbenia.model.LotteryResponse;
import com.calbenia.model.LotteryResult;
import com.calbenia.model.LotteryUsers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Because this instance is the ResponseListener passed by callApi, replies to logout, lottery,
 * invite and player-id requests all arrive in the same onResponseSuccess, so that method must tell
 * them apart by reply string and result type.
 */
public class FbMainActivity extends Activity implements View.OnClickListener, Animation.AnimationListener, ResponseListener, OSSubscriptionObserver {

    //Views
    private TextView optionMenu = null;
    private ImageView imgUserproPic = null;
    private ImageView ivAddFriend = null, btnNewGame = null, btnMyChallenge = null, btnPractice = null;
    private TextView tvTotalPoints = null;
    private TextView pcCount = null,tvChillMode = null;
    /**
     * Holds the chill-mode tutorial dialog made by setDialogue; callApi dismisses it if it is
     * still showing before starting any request.
     */
    private Dialog dialog;
    /**
     * Static handle to the live home screen, set in onCreate, so other code can reach methods such
     * as setMyChallengeCout.
     */
    public static FbMainActivity currentActivity;
    Animation animationBtn;
    int points;
    /**
     * Read once in onCreate and sent with every request from callApi.
     */
    private int strUserId;
    ArrayList<LotteryUsers> usersArrayList = null;
    /**
     * Kept so a repeated force-update prompt first dismisses the earlier one instead of stacking
     * dialogs.
     */
    Dialog dialogUpdate = null;
    Dialog dialogNewAddition = null;
    /**
     * Play reasons saved on the device; they are sent in onCreate and removed from storage only
     * after the server accepts them.
     */
    private ArrayList<String> playReasonList = new ArrayList<>();
    /**
     * Filled by the push subscription observer, or in onCreate from the "OS_PLAYER_ID" preference
     * that the observer writes.
     */
    private String osPlayerId;
    /**
     * Set true once the observer has sent a player id; onCreate sends the stored id only while
     * this is still false.
     */
    private boolean isUpdatePlayerIdCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_fb_main);
        currentActivity = this;
        strUserId = UserCredentialsManager.getInstance().getUserId();
        // The stored reasons are loaded before the observer is registered and before any view
        // exists, so the upload below needs no UI.
        playReasonList = Utils.fetchPlayReasonsList(this);
        OneSignal.addSubscriptionObserver(this);
        Utils.checkpermission(this);

        // With an empty list no request is made, so no progress dialog flashes for nothing.
        if (playReasonList.size() > 0) {
            callSavePlayReasonsApi();
        }
        // Must run before onResume, which writes to imgUserproPic and tvTotalPoints found here.
        initialization();
        // used to change default fonts to our custom fonts
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());

        if (!isUpdatePlayerIdCalled) {
            // Falls back to the id saved by an earlier subscription change when none has arrived
            // yet in this instance.
            if (osPlayerId == null || osPlayerId.isEmpty()) {
                osPlayerId = Utils.getSharedPreString(this, "OS_PLAYER_ID");
            }
            callApi(4);
        }

        // Resets the static game score each time the home screen is created, so a new game starts
        // from zero.
        FbGameActivity.points = 0;
    }

    /**
     * Uses its own listener, so this reply never reaches onResponseSuccess. On success exactly the
     * sent reasons are removed from storage; on failure or when offline they stay and are sent
     * again on the next onCreate.
     */
    private void callSavePlayReasonsApi() {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this, true);
            UserDataApiCall.savePlayReasons(this, playReasonList, new ResponseListener() {
                @Override
                public void onResponseSuccess(Object response, String responseString, int status, int httpCode) {
                    Utils.dismissCustomDailog();
                    Utils.removePlayReasonsList(FbMainActivity.this, playReasonList);
                }

                @Override
                public void onResponseFailure(String message, int status) {
                    Utils.dismissCustomDailog();
                }
            });
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    public void initialization() {
        // Any failure in the view setup is only logged, so a missing view leaves the matching
        // field null rather than stopping the activity.
        try {
            // Google Analytic
            MyApp.trackFirebaseAnalyticsView(this, "Home-Screen");

            // Color Changes for TOP Status Bar
            Window window = this.getWindow();
            // setStatusBarColor exists only from API 21, and the color shows only with the
            // translucent flag cleared and system-bar background drawing enabled.
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.bluesttusbar));
            }


            optionMenu = (TextView) findViewById(R.id.ivLeft);
            imgUserproPic = (ImageView) findViewById(R.id.imgUserproPic);
            tvTotalPoints = (TextView) findViewById(R.id.tvTotalPoints);
            ivAddFriend = (ImageView) findViewById(R.id.ivAddFriend);
            btnNewGame = (ImageView) findViewById(R.id.ivNewGame);
            btnMyChallenge = (ImageView) findViewById(R.id.ivChallenges);
            btnPractice = (ImageView) findViewById(R.id.btnPractice);
            pcCount = (TextView) findViewById(R.id.pcCount);
            tvChillMode = (TextView)findViewById(R.id.tvLeftChillMode);
            usersArrayList = new ArrayList<LotteryUsers>();

            //On Click
            btnNewGame.setOnClickListener(this);
            btnMyChallenge.setOnClickListener(this);
            ivAddFriend.setOnClickListener(this);
            btnPractice.setOnClickListener(this);
            imgUserproPic.setOnClickListener(this);
            tvChillMode.setOnClickListener(this);

            // Default picture shown until the profile image load in onResume replaces it.
            imgUserproPic.setImageResource(R.drawable.chelsea);

            optionMenu.setOnClickListener(this);
            tvTotalPoints.setOnClickListener(this);
            //Animation
            animationBtn = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_out);
            // The listener's onAnimationEnd cancels the animation once it finishes.
            animationBtn.setAnimationListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The first tap, while the "Invite" preference holds anything other than "invite", shows the
     * invite dialog; later taps go straight to the friend-list task. The flag is written after the
     * check, so the check always sees the value from before this tap.
     */
    public void setBtnNewGame() {
        CongratsActivity.flagWinLostResult = 0;
        if (Utils.getSharedPreString(FbMainActivity.this, "Invite").equalsIgnoreCase("invite")) {
            new GetFbListAsyncTaskAddData(FbMainActivity.this).execute();
        } else {
            dialogInvite();

        }
        Utils.setSharedPreString(FbMainActivity.this, "Invite", "invite");
    }

    public void setBtnMyChallenge() {
        // Challenges need the server, so offline the screen is not opened and a long toast is
        // shown instead.
        if (!Utils.isNetworkAvailable(FbMainActivity.this)) {
            Toast.makeText(FbMainActivity.this, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(FbMainActivity.this, MyChallengeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
        }

    }

    public void setBtnPractice() {
        // Tells the practice result screen it was reached from this flow; the "flag" extra is
        // passed as the string "0", not an int.
        CongratsPracticeComputerActivity.flagpmorefb = 1;
        Intent intent = new Intent(FbMainActivity.this, MainActivity.class);
        intent.putExtra("flag", "0");
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Invite opens the share chooser with
     * request code 100, which onActivityResult turns into an invite request; Cancel starts the
     * friend-list task instead.
     */
    public void dialogInvite() {
        final Dialog dialog = new Dialog(FbMainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invite);
        // used to change default fonts to our custom fonts
        Utils.applyFontFace(this, dialog.findViewById(android.R.id.content).getRootView());
        // A color of 0 is fully transparent, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);

        //Text View
        final TextView tvInvite = (TextView) dialog.findViewById(R.id.tvInvite);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "check out this awesome game Calbenia\n" + "https://play.google.com/store/apps/details?id=com.calbenia&hl=en");
                FbMainActivity.this.startActivityForResult(Intent.createChooser(shareIntent, FbMainActivity.this.getResources().getString(R.string.inviteFrnds)), 100);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetFbListAsyncTaskAddData(FbMainActivity.this).execute();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Stops the fade once it ends, so it does not keep its final state or repeat.
        animation.cancel();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //FOR SESSION TOKEN
        Utils.setToken(FbMainActivity.this);

        UserCredentials userCredentials = UserCredentialsManager.getInstance().getUserCredentials();

        // Without a non-empty URL the default picture from initialization stays.
        if (userCredentials != null && userCredentials.getProfileImageUrl() != null && !userCredentials.getProfileImageUrl().isEmpty()) {
            // Memory and disk caching are off, so a changed picture at the same URL is fetched
            // again on every resume.
            Glide.with(this)
                    .asBitmap()
                    .load(userCredentials.getProfileImageUrl())
                    .centerCrop()
                    .error(R.drawable.chelsea)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.chelsea)
                    .into(new BitmapImageViewTarget(imgUserproPic) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);

                            circularBitmapDrawable.setCircular(true);
                            imgUserproPic.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        if (userCredentials != null) {
            tvTotalPoints.setText(String.valueOf(userCredentials.getTotalPoints()));
        }
        // A day-only pattern drops the time, so both dates parse back to midnight and their
        // difference is a whole number of days.
        SimpleDateFormat dates = new SimpleDateFormat("dd MM yyyy");
        String currentDate = dates.format(new Date());
        // Without stored credentials the last-active date is today, which gives a gap of 0 days.
        String lastActive = userCredentials != null ? userCredentials.getLastDateActive() : currentDate;
        // Today is stored before the comparison, so the next resume measures the gap from today.
        UserCredentialsManager.getInstance().setLastDateActive(currentDate);
        String differenceDates = null;
        try {
            Date date1a = dates.parse(currentDate);
            Date date2a = dates.parse(lastActive);
            long diff = date2a.getTime() - date1a.getTime();
            // The sign does not matter because of Math.abs: a last-active date five days before
            // today gives minus five days in milliseconds, which becomes "5".
            differenceDates = String.valueOf(Math.abs(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // welcome back message after more than 3 days of inactivity
        int days = differenceDates != null ? Integer.parseInt(differenceDates) : 0;
        // Strictly more than three: a gap of 4 days shows the dialog, 3 does not.
        if (days > 3) {
            final Dialog dialogWrongAnswer = new Dialog(FbMainActivity.this);
            dialogWrongAnswer.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWrongAnswer.setContentView(R.layout.dialog_wrong_answer);
            // used to change default fonts to our custom fonts
            Utils.applyFontFace(this, dialogWrongAnswer.findViewById(android.R.id.content).getRootView());
            dialogWrongAnswer.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogWrongAnswer.setCancelable(false);

            //Text View
            final TextView text = (TextView) dialogWrongAnswer.findViewById(R.id.text);
            final View txtWrongAnswer = dialogWrongAnswer.findViewById(R.id.txtWrongAnswer);
            final TextView tvOk = (TextView) dialogWrongAnswer.findViewById(R.id.tvOk);
            // Reuses the wrong-answer layout, hiding its wrong-answer view and showing the plain
            // text view instead.
            txtWrongAnswer.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            // The code point is above U+FFFF, so Character.toChars returns a surrogate pair of two
            // chars, which is why a String is built from the array.
            text.setText(getResources().getString(R.string.Welcome_Message) + new String(Character.toChars(0x1F60A)));
            tvOk.setText("Let's do this");
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogWrongAnswer.dismiss();
                }
            });
            dialogWrongAnswer.show();
        }

        if (!Utils.isNetworkAvailable(FbMainActivity.this)) {
            Toast.makeText(FbMainActivity.this, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
        } else {
            // The lottery check runs on every resume while online, and its reply refreshes points,
            // the badge and the tutorial routing.
            callApi(2);
        }

    }

    @Override
    public void onClick(View v) {
        // Each id here has this activity registered as its click listener in initialization.
        switch (v.getId()) {
            case R.id.ivNewGame:
                setBtnNewGame();
                break;
            case R.id.ivChallenges:
                setBtnMyChallenge();
                break;
            case R.id.btnPractice:
                setBtnPractice();
                break;
            case R.id.ivLeft:
                startActivity(new Intent(FbMainActivity.this, OptionsActivity.class));

                break;
            case R.id.tvTotalPoints:
                startActivity(new Intent(this, LotteryInformationActivity.class));
                break;
            case R.id.ivAddFriend:
                // The invite request is sent at once and the share chooser opens 500 ms later;
                // returning from the chooser with request code 100 sends another invite request
                // through onActivityResult.
                callApi(3);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "check out this awesome game Calbenia\n" + "https://play.google.com/store/apps/details?id=com.calbenia&hl=en");
                        FbMainActivity.this.startActivityForResult(Intent.createChooser(shareIntent, FbMainActivity.this.getResources().getString(R.string.inviteFrnds)), 100);
                    }
                }, 500);
                break;
            case R.id.imgUserproPic:
                startActivity(new Intent(FbMainActivity.this, ProfileActivity.class));
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                break;
            case R.id.tvLeftChillMode:
                // Logs the analytics event before leaving, so the tap is recorded even if the new
                // screen fails to open.
                MyApp.trackFireBaseAnalyticsEvent(this,
                        getString(R.string.calbenia_chill_mode_event), getString(R.string.cat_chill_mode),
                        getString(R.string.action_chill_mode), getString(R.string.label_chill_mode));
                startActivity(new Intent(FbMainActivity.this, WelcomeChillModeActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from both share choosers, the one in dialogInvite and the add-friend
        // button, and the result code is not checked.
        if (requestCode == 100) {
            // after returning from the invite chooser, call API
            callApi(3);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to the launcher home screen and finishes this activity, so Back leaves the app
        // instead of returning to earlier screens.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    // type: 1 logout, 2 lottery check, 3 invite, 4 update OneSignal player id
    private void callApi(int type) {
        // The chill tutorial dialog is closed before the progress dialog is shown, so the two
        // never overlap.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        if (Utils.isNetworkAvailable(FbMainActivity.this)) {
            // The progress dialog is shown before the request, and onResponseSuccess and
            // onResponseFailure each dismiss it.
            Utils.showCustomDailog(this);

            if (type == 1) {
                UserDataApiCall.logout(this, this, strUserId);
            } else if (type == 2) {
                GeneralApiCall.lottery(this, this, strUserId, "check", 1);
            } else if (type == 3) {
                ChallengersApiCall.inviteFriend(this, this, strUserId, "invite");
            } else if (type == 4) {
                UserDataApiCall.updateOSPlayerId(this, this, strUserId, osPlayerId);
            }
        } else {
            // Offline, no request is made and the progress dialog is never shown, so there is
            // nothing to dismiss.
            Utils.showToastMessage(FbMainActivity.this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object response, String responseString, int status, int httpCode) {
        // The progress dialog is closed first, so every path below, including the early returns,
        // leaves no spinner behind.
        Utils.dismissCustomDailog();
        // The player-id reply is matched by its text, ignoring case, and returns before the null
        // check, so its model is never read.
        if ("Successfully updated playerId".equalsIgnoreCase(responseString)) return;
        if (response == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }
        if (responseString.equalsIgnoreCase("Success logging out")) {
            // Clears the whole "USER_ID" preference file, then writes logged-out markers and
            // removes the cached friend-list entries before going to the phone login screen.
            getApplicationContext().getSharedPreferences("USER_ID", 0).edit().clear().apply();
            Utils.setSharedPreString(FbMainActivity.this, "IS_LOGGED_IN", "no");
            Utils.setSharedPreString(this, "USER_ID", "0");
            Utils.setSharedPreString(this, "clearedCodeName", "clearedCodeName");
            Utils.removeValue(this, "IS_FRIEND_TAB_OPEN");
            Utils.removeValue(this, "CURRENT_FRIEND_TAB");
            Utils.removeValue(this, "FRIENDS_LIST");
            Utils.removeValue(this, "FRIENDS_LIST_IDS");

            startActivity(new Intent(FbMainActivity.this, LoginByNumberActivity.class));
            finish();
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
        } else {
            // initializing Result Object
            Object resultObject = null;
            // checking if response instance of model
            if (response instanceof ResponseModel) {
                ResponseModel responseModel = (ResponseModel) response;
                resultObject = responseModel.result;
                // checking if response instance of model with result array
            } else if (response instanceof ResponseModelWithResultArray) {
                ResponseModelWithResultArray responseArray = (ResponseModelWithResultArray) response;
                boolean isValid = !responseArray.result.isEmpty();
                if (isValid)
                    resultObject = responseArray.result.get(0);
            }
            if (resultObject == null) {
                Utils.showToastMessage(this, "Oops! Technical Error", false);
                return;
            }
            if (resultObject instanceof LotteryResponse) {
                LotteryResponse lotteryResponse = (LotteryResponse) resultObject;
                // When the server sets isupdate to "1", only the force-update prompt is shown and
                // none of the points, badge or tutorial work below runs.
                if ("1".equals(lotteryResponse.isupdate)) {
                    dailogUpdate("");
                } else {
                    LotteryResult lotteryResult = lotteryResponse.lottery_data.get(0);
                    // The tutorial counter goes up on each lottery reply unless
                    // Utils.isNumberIncrese was set beforehand; the flag is then reset, so it
                    // skips at most one increment. Example: counter 0 becomes 1 on the first
                    // reply, which leads to the chill dialog below.
                    if (!Utils.isNumberIncrese) {
                        Utils.setSharedPreint(this, Constant.FIRST_TIME_IN_NEWGAME_TUTOTIAL, Utils.getSharedPreint(this, Constant.FIRST_TIME_IN_NEWGAME_TUTOTIAL) + 1);
                    }
                    Utils.isNumberIncrese = false;

                    pcCount.setText(String.valueOf(lotteryResponse.pending));
                    // A negative pending count is stored as 0, so the launcher badge never gets a
                    // negative number, while the label above shows the raw value.
                    Utils.setSharedPreint(this, Constant.PENDING_CHALLENGE, (lotteryResponse.pending > 0 ? lotteryResponse.pending : 0));
                    ShortcutBadger.applyCount(this, Utils.getSharedPreint(this, Constant.PENDING_CHALLENGE));

                    // The points string is parsed to an int before it is stored; a non-numeric
                    // value throws NumberFormatException here.
                    UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(lotteryResult.total_point));
                    tvTotalPoints.setText(String.valueOf(lotteryResult.total_point));

                    // adding new addition on calbenia
                    if (lotteryResult.is_new_user.equalsIgnoreCase("1")) {
                        if (Utils.getSharedPreint(this, "IS_NEW_PUZZEL_TASK_OPEN") != 1)
                            dailogNewAddition();

                    }
                    // Example with counter 3, totalgame "4" and no my-challenge tutorial flag: the
                    // first branch opens tag 2 (tag 9 if the counter were exactly 2). With counter
                    // 2 and totalgame "0", tag 13 opens; with counter 1 the chill dialog shows; in
                    // any other case nothing opens.
                    if (Integer.parseInt(lotteryResult.totalgame) > 0 && Utils.getSharedPreint(this, Constant.FIRST_TIME_IN_NEWGAME_TUTOTIAL) >= 2 && Utils.getSharedPreString(this, Constant.MYCHALLAGE_TUTORIAL).isEmpty()) {
                        Intent intent = new Intent(FbMainActivity.this, TutorialPage.class);
                        if (Utils.getSharedPreint(this, Constant.FIRST_TIME_IN_NEWGAME_TUTOTIAL) == 2) {
                            intent.putExtra("tag", 9);
                        } else {
                            intent.putExtra("tag", 2);
                        }
                        startActivity(intent);
                    } else if (Utils.getSharedPreint(this, Constant.FIRST_TIME_IN_NEWGAME_TUTOTIAL) == 2) {
                        Intent intent = new Intent(FbMainActivity.this, TutorialPage.class);
                        intent.putExtra("tag", 13);
                        startActivity(intent);
                    }else if (Utils.getSharedPreint(this, Constant.FIRST_TIME_IN_NEWGAME_TUTOTIAL) == 1) {
                       setDialogue();
                    }
                }
            } else if (resultObject instanceof InviteResponse) {
                InviteResponse inviteResponse = (InviteResponse) resultObject;
                // An empty total_point leaves the stored points unchanged; the label is not set
                // here and shows stored points on the next resume.
                if (!inviteResponse.total_point.isEmpty())
                    UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(inviteResponse.total_point));
            }
        }
    }

    /**
     * createDialog already shows the dialog; keeping it in the field lets callApi close it before
     * the next request. The chill-mode button logs the tutorial variant of the event before
     * opening the screen, and a tap on the surrounding frame just closes it.
     */
    private void setDialogue() {
        dialog = createDialog(this, R.layout.dialog_chill_tutorial); // Creating an object of our new dialog
        FrameLayout flChillMode = (FrameLayout) dialog.findViewById(R.id.flChillMode);

        TextView tvLeftChillMode = (TextView) dialog.findViewById(R.id.tvLeftChillMode);
        tvLeftChillMode.setOnClickListener(view -> {
            MyApp.trackFireBaseAnalyticsEvent(this,
                    getString(R.string.calbenia_chill_mode_event), getString(R.string.cat_chill_mode_from_tutorial),
                    getString(R.string.action_chill_mode_from_tutorial), getString(R.string.label_chill_mode_from_tutorial));
            Intent intent = new Intent(getBaseContext(), WelcomeChillModeActivity.class);
            startActivity(intent);
            dialog.dismiss();
        });
        flChillMode.setOnClickListener(view -> dialog.dismiss());
    }

    @Override
    public void onResponseFailure(String message, int status) {
        Utils.dismissCustomDailog();
    }

    /**
     * Reads the stored pending count rather than the server's raw value, and posts to the UI
     * thread so callers on background threads can use it through currentActivity.
     */
    public void setMyChallengeCout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pcCount.setText(String.valueOf(Utils.getSharedPreint(FbMainActivity.this, Constant.PENDING_CHALLENGE)));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Hiding the keyboard can fail once the window has no focus, so any exception is only
            // logged.
            Utils.hideKeyBoard(this, this.getWindow().getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled and OK does not close it, so the prompt stays after the store
     * opens. OK opens a market URI for this package; when nothing can handle it, the
     * ActivityNotFoundException is only logged.
     */
    private void dailogUpdate(String message) {
        try {
            if (dialogUpdate != null) {
                dialogUpdate.dismiss();
            }
            dialogUpdate = new Dialog(this);
            dialogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogUpdate.setContentView(R.layout.dialog_force_update);
            // used to change default fonts to our custom fonts
            Utils.applyFontFace(FbMainActivity.this, dialogUpdate.findViewById(android.R.id.content).getRootView());
            dialogUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogUpdate.setCancelable(false);

            //TextView
            TextView tvOk = (TextView) dialogUpdate.findViewById(R.id.tvOk);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            dialogUpdate.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier copy is dismissed first, so repeated lottery replies show at most one prompt.
     */
    private void dailogNewAddition() {
        try {
            if (dialogNewAddition != null) {
                dialogNewAddition.dismiss();
            }
            dialogNewAddition = new Dialog(this);
            dialogNewAddition.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogNewAddition.setContentView(R.layout.dialog_new_addition_puzzel);
            // used to change default fonts to our custom fonts
            Utils.applyFontFace(FbMainActivity.this, dialogNewAddition.findViewById(android.R.id.content).getRootView());
            dialogNewAddition.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogNewAddition.setCancelable(false);

            TextView textViewName = (TextView) dialogNewAddition.findViewById(R.id.textViewName);
            TextView tvOk = (TextView) dialogNewAddition.findViewById(R.id.tvOk);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing 1 here is what keeps onResponseSuccess from showing this dialog
                    // again.
                    Utils.setSharedPreint(FbMainActivity.this, "IS_NEW_PUZZEL_TASK_OPEN", 1);
                    dialogNewAddition.dismiss();


                }
            });
            dialogNewAddition.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        // Acts only on an unsubscribed-to-subscribed change. The new id is saved so a later
        // onCreate can fall back to it, then sent with a type 4 request.
        if (!stateChanges.getFrom().getSubscribed() && stateChanges.getTo().getSubscribed()) {
            //The user just subscribed
            osPlayerId = stateChanges.getTo().getUserId();
            Utils.setSharedPreString(this, "OS_PLAYER_ID", osPlayerId);
            callApi(4);
            isUpdatePlayerIdCalled = true;
        }
        // Both log lines run on every subscription change, not just on a new subscription, and the
        // id is null until one arrives.
        Log.i("FbMainActivity", "=========> Player id for the user: " + osPlayerId);
        Log.i("FbMainActivity", "onOSPermissionChanged: " + stateChanges);
    }

    /**
     * Returns a dialog that is already showing, full screen on a translucent no-title theme, with
     * the window behind dimmed to 0.85. It cannot be dismissed by Back or an outside tap, so its
     * layout must provide a way out.
     */
    public static Dialog createDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(layout);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.85f;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.FILL_VERTICAL;

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        return dialog;
    }
}
