/*
 * Shows the result screen after an outgoing challenge game is finished. onCreate builds the view
 * from saved preferences and intent extras, then sends the completed game to the server through
 * GameApiCall. onResponseSuccess fills in the streaks, points, time, penalty and one to three
 * opponent avatars from the server result, and can open a belt dialog. The activity is its own
 * click and response listener. The static flagWinLostResult sends the user on to LostGameActivity
 * when it is 1. The share buttons save a JPEG of a view to external storage and open a share
 * chooser.
 */
package com.calbenia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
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
import com.calbenia.model.CompleteGameChallengers;
import com.calbenia.model.CompleteGameResult;
import com.calbenia.model.InviteResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class CongratsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener
{
    /**
     * Public static, so other screens can set it and it survives this activity. When it is 1,
     * onResume forwards to LostGameActivity and onResponseSuccess skips the analytics event. It is
     * only read here.
     */
    public static int flagWinLostResult = 0;
    /**
     * Set from the server reply in onResponseSuccess. displayChallengerDailog reads it, so that
     * dialog must only open after a CompleteGameResult has arrived.
     */
    CompleteGameResult completeGameResult;
    ImageView ivCOne, ivCTwo, ivCThree, imgProfile;
    TextView tvNameOne, tvNameTwo, tvNameThree;
    LinearLayout ll1, ll2, ll3;
    private ImageView btnniMainMenu = null, btnShare;
    private TextView btnPlayAgain = null;
    private TextView tvTime;
    private TextView tvPoints = null;
    private TextView pointslbl = null;
    /**
     * Filled by getValues from UserCredentialsManager and the "Game_Id" preference, then sent in
     * the completeGame call.
     */
    private int strUser_id, strGame_id;
    private TextView btnMyChallanges = null;
    /**
     * strPoint is the preference stored under key "0", time is "Game_Time", and panTime is the
     * penalty formatted by getValues as hours:minutes:seconds. All three are sent to the server.
     */
    private String strPoint = null, time = null, panTime = null;
    TextView txtShareMessage = null;
    /**
     * Preference "challenged_frnds", sent with the completed game. It is cleared to "" once the
     * server has accepted the game.
     */
    private String frndIds = null;
    private TextView paneltyTimes;
    /**
     * Opponents passed in the intent extra "CHALLENGER_LIST". It may be null if the extra is
     * absent. When it has enough entries, onResponseSuccess takes names and images from it before
     * the server's challenger list.
     */
    public ArrayList<CompleteGameChallengers> chllengerList = null;
    /**
     * Built in onResponseSuccess as the user's name, " just challenged opponent ", then the
     * opponent names joined by ", ". The main share button prints it onto the screenshot.
     */
    String shareMessage = "";
    TextView txtCurrentStreak=null, txtBestStreak=null;
    /**
     * Name and image URL for the first, second and third opponent, in list order. Which views they
     * go into depends on how many opponents there are.
     */
    String singleCName, singleCImg;
    String twoCName, twoCImg;
    String threeCName, threeCImg;

    /**
     * Number of challengers in the server result. Only 1, 2 or 3 fill any opponent slots; any
     * other count leaves the opponent layouts as they are.
     */
    int challenges;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The font is applied over the whole inflated tree before initialization looks up the
        // views.
        setContentView(R.layout.congrats);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        // initialization runs getValues first. So the preference values that callApi(1) sends
        // below are loaded before the request is built.
        initialization();
        chllengerList = new ArrayList<>();
        try {
            // getSerializableExtra returns null when the extra is missing, so the list can still
            // be null after this line. The catch only covers a failing cast. Later code checks for
            // null before using it.
            chllengerList = (ArrayList<CompleteGameChallengers>) getIntent().getSerializableExtra("CHALLENGER_LIST");
        } catch (Exception e) {
            chllengerList = new ArrayList<>();
        }
        // Sends the completed game right away. Type 1 selects GameApiCall.completeGame in callApi.
        callApi(1);
    }

    public void initialization()
    {
        try {
            // Must come before the view lookups because nothing below depends on views for these
            // values. Any exception in this block is only printed, which leaves later fields null.
            getValues();
            txtBestStreak=(TextView)findViewById(R.id.txtBestStreak);
            txtCurrentStreak=(TextView)findViewById(R.id.txtCurrentStreak);
            btnniMainMenu = (ImageView) findViewById(R.id.btnMainMenu);
            btnPlayAgain = (TextView) findViewById(R.id.btnPlayAgain);
            txtShareMessage = (TextView) findViewById(R.id.txtShareMessage);
            tvTime = (TextView) findViewById(R.id.times);
            paneltyTimes = (TextView) findViewById(R.id.paneltyTimes);
            tvPoints = (TextView) findViewById(R.id.points);
            pointslbl = (TextView) findViewById(R.id.pointslbl);
            tvNameOne = (TextView) findViewById(R.id.tvCone);
            tvNameTwo = (TextView) findViewById(R.id.tvCtwo);
            tvNameThree = (TextView) findViewById(R.id.tvCthree);
            ivCOne = (ImageView) findViewById(R.id.ivConeImg);
            ivCTwo = (ImageView) findViewById(R.id.ivCtwoImg);
            ivCThree = (ImageView) findViewById(R.id.ivCthreeImg);
            ll1 = (LinearLayout) findViewById(R.id.congratsLL1);
            ll2 = (LinearLayout) findViewById(R.id.congratsLL2);
            ll3 = (LinearLayout) findViewById(R.id.congratsLL3);
            btnShare = (ImageView) findViewById(R.id.btnShare);
            imgProfile = (ImageView) findViewById(R.id.imgProfile);
            btnMyChallanges = (TextView) findViewById(R.id.btnMyChallanges);

            // The profile picture is only loaded when a non-empty URL is stored. Otherwise
            // imgProfile keeps whatever the layout gives it.
            if (UserCredentialsManager.getInstance().getUserCredentials().getProfileImageUrl() != null && !UserCredentialsManager.getInstance().getUserCredentials().getProfileImageUrl().isEmpty()) {
                // Glide decodes a bitmap with a center crop. R.drawable.chelsea is shown while it
                // loads and when it fails.
                Glide.with(this).asBitmap().load(UserCredentialsManager.getInstance().getUserCredentials().getProfileImageUrl()).centerCrop().error(R.drawable.chelsea).placeholder(R.drawable.chelsea).into(new BitmapImageViewTarget(imgProfile) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The overridden setResource wraps the loaded bitmap in a circular
                        // RoundedBitmapDrawable, so the avatar is drawn as a circle and not a
                        // square.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imgProfile.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }

            // These streak values are placeholders from the intent. They are replaced with the
            // server's best_streak and current_streak when completeGame succeeds.
            txtBestStreak.setText(String.valueOf(getIntent().getIntExtra("BEST_STEAK", 0)));
            txtCurrentStreak.setText(String.valueOf(getIntent().getIntExtra("CURRENT_STREAK", 0)));

            btnMyChallanges.setOnClickListener(this);
            btnShare.setOnClickListener(this);
            btnniMainMenu.setOnClickListener(this);
            btnPlayAgain.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Main-menu path. It writes "0" under the preference key "0", the same key getValues reads as
     * the game's points, before opening FbMainActivity and closing this screen.
     */
    public void setBtnCont() {
        Utils.setSharedPreString(this, "0", "0");
        startActivity(new Intent(this, FbMainActivity.class));
        finish();
        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
    }

    /**
     * Captures mainView to a JPEG, then hands it to openScreenshot. When withMessage is true, the
     * share text is made visible first so that it appears in the image.
     */
    private void takeScreenshot(final View mainView, boolean withMessage) {
        if (withMessage) {
            txtShareMessage.setText(shareMessage);
            txtShareMessage.setVisibility(View.VISIBLE);
        }
        Date now = new Date();
        // The file name comes from the current time with a 12-hour clock. For example, 3:04:05 pm
        // on a given day gives a name like "...-dd_03-04-05.jpg", so two captures in the same
        // second share one path.
        CharSequence fileName = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        String mPath = Environment.getExternalStorageDirectory().toString() + "/" + fileName + ".jpg";
        try {
            // Short delay so the share message is laid out before the view is captured
            Thread go = new Thread() {
                @Override
                public void run() {
                    try {
                        this.sleep(100);
                        CongratsActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                mainView.setDrawingCacheEnabled(true);
                                // Bitmap.createBitmap copies the cached drawing. That is why the
                                // cache can be turned off on the next line while the copy is still
                                // written out.
                                Bitmap bitmap = Bitmap.createBitmap(mainView.getDrawingCache());
                                mainView.setDrawingCacheEnabled(false);
                                File imageFile = new File(mPath);
                                FileOutputStream outputStream = null;
                                try {
                                    outputStream = new FileOutputStream(imageFile);
                                    // JPEG at quality 100. The stream is flushed and closed in the
                                    // finally block on both paths.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    // If the file cannot be opened, the share text is hidden again
                                    // and no share sheet is shown.
                                    txtShareMessage.setVisibility(View.GONE);
                                    return;
                                } finally {
                                    try {
                                        outputStream.flush();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        outputStream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // This is reached only after a successful write. openScreenshot
                                // hides the share text and starts the chooser.
                                openScreenshot(imageFile);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            go.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void openScreenshot(File imageFile)
    {
        txtShareMessage.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        Uri uri = Uri.fromFile(imageFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Screenshot"));
    }

    /**
     * Loads the values sent with the completed game from UserCredentialsManager and shared
     * preferences. It runs inside initialization, before callApi.
     */
    public void getValues()
    {
        strUser_id =UserCredentialsManager.getInstance().getUserId();
        strGame_id = Utils.getSharedPreint(this, "Game_Id");
        strPoint = Utils.getSharedPreString(this, "0");
        time = Utils.getSharedPreString(this, "Game_Time");
        // A stored penalty of 0 milliseconds becomes "00:00:00" directly. Any other value is split
        // into hours, minutes and seconds below.
        if (Utils.getSharedPreLong(this, "PENALTY_TIME") == 0) {
            panTime = "00:00:00";
        } else {
            // For example, 3725000 ms gives hours = 1, leaving 125000. Then minutes = 2, leaving
            // 5000, and seconds = 5. Each part goes through Utils.pad before being joined with
            // ":".
            long diff = Utils.getSharedPreLong(this, "PENALTY_TIME");
            int hours = (int) (diff / (60 * 60 * 1000));
            diff -= hours * 60 * 60 * 1000;
            // The cast applies to diff before the division. By this point diff is below one hour
            // in milliseconds, so it fits in an int.
            int minutes = (int) diff / (60 * 1000);
            diff -= minutes * 60 * 1000;
            int seconds = (int) diff / (1000);
            panTime = Utils.pad(hours) + ":" + Utils.pad(minutes) + ":" + Utils.pad(seconds);
        }

        frndIds = Utils.getSharedPreString(this, "challenged_frnds");

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checked on every resume, not just the first. While the flag is 1, this screen hands over
        // to LostGameActivity with the same streak extras.
        if (flagWinLostResult == 1)
        {
            // Without a network, only a toast is shown and the user stays on this screen. The
            // check runs again on the next resume.
            if (!Utils.isNetworkAvailable(this)) {
                Toast.makeText(this, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(this, LostGameActivity.class).putExtra("CURRENT_STREAK", getIntent().getIntExtra("CURRENT_STREAK", 0)).putExtra("BEST_STEAK", getIntent().getIntExtra("BEST_STEAK", 0)));
                finish();
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        }
    }

    /**
     * Finishing returns to whatever activity is below this one in the back stack.
     */
    public void setBtnPlayAgain()
    {
        finish();
    }

    @Override
    public void onClick(View view)
    {
        // Routes the four buttons registered in initialization. Any other view id falls through
        // and does nothing.
        switch (view.getId())
        {
            case R.id.btnMyChallanges:
                startActivity(new Intent(this, MyChallengeActivity.class));
                finish();
                break;

            case R.id.btnShare:
                // A screenshot is taken only when Utils.checkpermission returns false. Here the
                // whole decor view is captured with the share message shown.
                if (!Utils.checkpermission(this)) {
                    takeScreenshot(getWindow().getDecorView().getRootView(), true);
                }
                break;

            case R.id.btnMainMenu:
                setBtnCont();
                break;

            case R.id.btnPlayAgain:
                setBtnPlayAgain();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Unlike setBtnCont, back does not reset the preference under key "0" before going to
        // FbMainActivity.
        startActivity(new Intent(this, FbMainActivity.class));
        finish();
    }

    /**
     * Type 1 sends the finished game and type 2 sends an invite; other values only show the
     * progress dialog. The dialog shown here is closed in both onResponseSuccess and
     * onResponseFailure.
     */
    private void callApi(int type)
    {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this);
            if (type == 1) {
                // The last argument "new" is passed through to the API as is. Streak values come
                // from the intent, and the rest come from getValues.
                GameApiCall.completeGame(this, this, getIntent().getIntExtra("BEST_STEAK", 0), getIntent().getIntExtra("CURRENT_STREAK", 0), panTime, strUser_id, strGame_id, Integer.parseInt(strPoint), time, frndIds, "new");
            } else if (type == 2) {
                ChallengersApiCall.inviteFriend(this, this, strUser_id, "invite");
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object object, String msg, int status, int httpCode)
    {
        // The progress dialog is closed first, before anything else, including null or unknown
        // replies.
        Utils.dismissCustomDailog();

        if (object != null) {
            Object response = null;

            // Turns both reply shapes into one result object. An empty result array gives null,
            // and then nothing below runs.
            if (object instanceof ResponseModel) {
                response = ((ResponseModel) object).result;
            } else if (object instanceof ResponseModelWithResultArray) {
                response = ((ResponseModelWithResultArray) object).result.isEmpty() ? null : ((ResponseModelWithResultArray) object).result.get(0);
            }

            if (response != null)
            {
                // The invite reply updates the stored total points from its string field and goes
                // to the main screen.
                if (response instanceof InviteResponse)
                {
                    UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(((InviteResponse) response).total_point));
                    startActivity(new Intent(this, FbMainActivity.class));
                    finish();
                }
                else if (response instanceof CompleteGameResult)
                {
                    // The game reply is kept in a field so that displayChallengerDailog can read
                    // its belt and point values later.
                    completeGameResult = (CompleteGameResult) response;
                    txtBestStreak.setText(String.valueOf(completeGameResult.best_streak));
                    txtCurrentStreak.setText(String.valueOf(completeGameResult.current_streak));


                    if (flagWinLostResult != 1) {
                        MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Outgoing-Game-Completed", "success", "User completed the outgoing challenge game.");
                    }


                    // Clearing the stored opponent ids means a later getValues reads an empty
                    // string and not this game's friends.
                    Utils.setSharedPreString(this, "challenged_frnds", "");

                    UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(completeGameResult.total_point));

                    // The count chooses the layout below. For example, with one opponent only the
                    // middle slot ll2 shows, and with two the outer slots ll1 and ll3 show.
                    challenges = completeGameResult.challengers.size();
                    // INVISIBLE, not GONE, keeps the penalty line's space in the layout when the
                    // server sends no delay_time.
                    paneltyTimes.setVisibility(((completeGameResult.delay_time != null && !completeGameResult.delay_time.isEmpty()) ? View.VISIBLE : View.INVISIBLE));
                    paneltyTimes.setText("Penalty : " + completeGameResult.delay_time);
                    shareMessage = UserCredentialsManager.getInstance().getUserCredentials().getName() + " just challenged opponent ";

                    // Counts the points view up from 0 to the game's points.
                    Utils.animateTextView(0, completeGameResult.game_point, tvPoints);

                    // Exactly 1 point uses the singular label. Every other value, 0 included, uses
                    // the plural.
                    pointslbl.setText(( completeGameResult.game_point == 1 ? "P o i n t " : "P o i n t s"));
                    tvTime.setText(completeGameResult.game_time);

                    if (challenges == 1) {
                        ll2.setVisibility(View.VISIBLE);

                        // The intent list wins only if it has at least as many entries as the
                        // server reported. Otherwise names and images come from the server's
                        // challenger list.
                        if ((chllengerList != null) && (chllengerList.size() >= challenges)) {
                            singleCName = chllengerList.get(0).getName();
                            singleCImg = chllengerList.get(0).getImage();
                        } else {
                            singleCName = completeGameResult.challengers.get(0).getName();
                            singleCImg = completeGameResult.challengers.get(0).getImage();
                        }

                        tvNameTwo.setText(singleCName);
                        // Clears any earlier bitmap or resource and sets the default picture, so
                        // the slot shows R.drawable.chelsea until the async load finishes.
                        ivCTwo.setImageBitmap(null);
                        ivCTwo.setImageResource(0);
                        ivCTwo.setImageResource(R.drawable.chelsea);

                        // The trim check also rejects URLs made only of whitespace, and those keep
                        // the default picture.
                        if ((singleCImg != null) && !singleCImg.trim().isEmpty() && !singleCImg.equalsIgnoreCase("")) {
                            // Opponent avatars are requested at a fixed 500 by 500 size,
                            // center-cropped, and made circular in setResource, like the profile
                            // image.
                            Glide.with(this).asBitmap().load(singleCImg).centerCrop().error(R.drawable.chelsea).placeholder(R.drawable.chelsea).override(500, 500).into(new BitmapImageViewTarget(ivCTwo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    ivCTwo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                        } else {
                            ivCTwo.setImageResource(R.drawable.chelsea);
                        }

                        shareMessage += (singleCName);

                        // The belt dialog is only checked in the one-opponent case, and only when
                        // beltstatus is "1", ignoring case.
                        if(completeGameResult.beltstatus.equalsIgnoreCase("1")){
                            displayChallengerDailog();
                        }

                    } else if (challenges == 2) {

                        // With two opponents the left and right slots are used, and the middle
                        // slot ll2 is left as the layout sets it.
                        ll1.setVisibility(View.VISIBLE);
                        ll3.setVisibility(View.VISIBLE);

                        if ((chllengerList != null) && (chllengerList.size() >= challenges)) {
                            singleCName = chllengerList.get(0).getName();
                            singleCImg = chllengerList.get(0).getImage();

                            twoCName = chllengerList.get(1).getName();
                            twoCImg = chllengerList.get(1).getImage();
                        } else {
                            singleCName = completeGameResult.challengers.get(0).getName();
                            singleCImg = completeGameResult.challengers.get(0).getImage();

                            twoCName = completeGameResult.challengers.get(1).getName();
                            twoCImg = completeGameResult.challengers.get(1).getImage();
                        }

                        tvNameOne.setText(singleCName);
                        tvNameThree.setText(twoCName);

                        // For example, opponents A and B give the message "<user> just challenged
                        // opponent A, B".
                        shareMessage += (singleCName + ", " + twoCName);

                        ivCOne.setImageBitmap(null);
                        ivCOne.setImageResource(0);
                        ivCOne.setImageResource(R.drawable.chelsea);

                        if ((singleCImg != null) && !singleCImg.trim().isEmpty() && !singleCImg.equalsIgnoreCase("")) {
                            Glide.with(this).asBitmap().load(singleCImg).centerCrop().error(R.drawable.chelsea).placeholder(R.drawable.chelsea).override(500, 500).into(new BitmapImageViewTarget(ivCOne) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    ivCOne.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                        } else {
                            ivCOne.setImageResource(R.drawable.chelsea);
                        }

                        ivCThree.setImageBitmap(null);
                        ivCThree.setImageResource(0);
                        ivCThree.setImageResource(R.drawable.chelsea);

                        // The third-slot view holds the second opponent here, because with two
                        // opponents the middle slot stays unused.
                        if ((twoCImg != null) && !twoCImg.trim().isEmpty() && !twoCImg.trim().equalsIgnoreCase("")) {
                            Glide.with(this).asBitmap().load(twoCImg).centerCrop().error(R.drawable.chelsea).placeholder(R.drawable.chelsea).override(500, 500).into(new BitmapImageViewTarget(ivCThree) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    ivCThree.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                        } else {
                            ivCThree.setImageResource(R.drawable.chelsea);
                        }

                    } else if (challenges == 3) {
                        // With three opponents all slots show, in order left, middle, right, for
                        // the first, second and third opponent.
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.VISIBLE);
                        ll3.setVisibility(View.VISIBLE);

                        if ((chllengerList != null) && (chllengerList.size() >= challenges)) {
                            singleCName = chllengerList.get(0).getName();
                            singleCImg = chllengerList.get(0).getImage();

                            twoCName = chllengerList.get(1).getName();
                            twoCImg = chllengerList.get(1).getImage();

                            threeCName = chllengerList.get(2).getName();
                            threeCImg = chllengerList.get(2).getImage();
                        } else {
                            singleCName = completeGameResult.challengers.get(0).getName();
                            singleCImg = completeGameResult.challengers.get(0).getImage();

                            twoCName = completeGameResult.challengers.get(1).getName();
                            twoCImg = completeGameResult.challengers.get(1).getImage();

                            threeCName = completeGameResult.challengers.get(2).getName();
                            threeCImg = completeGameResult.challengers.get(2).getImage();
                        }

                        tvNameOne.setText(singleCName);
                        tvNameTwo.setText(twoCName);
                        tvNameThree.setText(threeCName);

                        ivCOne.setImageBitmap(null);
                        ivCOne.setImageResource(0);
                        ivCOne.setImageResource(R.drawable.chelsea);

                        // Three names are joined with ", ", for example "A, B, C".
                        shareMessage += (singleCName + ", " + twoCName + ", " + threeCName);

                        if ((singleCImg != null) && !singleCImg.trim().isEmpty() && !singleCImg.trim().equalsIgnoreCase("")) {
                            Glide.with(this).asBitmap().load(singleCImg).centerCrop().error(R.drawable.chelsea).placeholder(R.drawable.chelsea).override(500, 500).into(new BitmapImageViewTarget(ivCOne) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    ivCOne.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                        } else {
                            ivCOne.setImageResource(R.drawable.chelsea);
                        }

                        ivCTwo.setImageBitmap(null);
                        ivCTwo.setImageResource(0);
                        ivCTwo.setImageResource(R.drawable.chelsea);

                        if ((twoCImg != null) && !twoCImg.trim().isEmpty() && !twoCImg.trim().equalsIgnoreCase("")) {
                            Glide.with(this).asBitmap().load(twoCImg).centerCrop().error(R.drawable.chelsea).placeholder(R.drawable.chelsea).override(500, 500).into(new BitmapImageViewTarget(ivCTwo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    ivCTwo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                        } else {
                            ivCTwo.setImageResource(R.drawable.chelsea);
                        }

                        ivCThree.setImageBitmap(null);
                        ivCThree.setImageResource(0);
                        ivCThree.setImageResource(R.drawable.chelsea);

                        if ((threeCImg != null) && !threeCImg.trim().isEmpty() && !threeCImg.trim().equalsIgnoreCase("")) {
                            Glide.with(this).asBitmap().load(threeCImg).centerCrop().error(R.drawable.chelsea).placeholder(R.drawable.chelsea).override(500, 500).into(new BitmapImageViewTarget(ivCThree) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    ivCThree.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                        } else {
                            ivCThree.setImageResource(R.drawable.chelsea);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResponseFailure(String msg, int status) {
        // A failed call only closes the progress dialog. The screen keeps the intent placeholders
        // and nothing is retried.
        Utils.dismissCustomDailog();
    }

    /**
     * Builds a full-screen belt dialog from completeGameResult and stores it in the shared static
     * Utils.dialog. Its buttons dismiss it, go to the main menu, or share a screenshot of the
     * dialog itself.
     */
    private void displayChallengerDailog() {

        Utils.dialog = new Dialog(this);
        Utils.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.dialog.setContentView(R.layout.dialog_quickly);
        Utils.applyFontFace(this,Utils.dialog.findViewById(android.R.id.content).getRootView());
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
        // around the content.
        Utils.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Utils.dialog.setCancelable(true);

        ImageView imgExit = (ImageView) Utils.dialog.findViewById(R.id.imgExit);
        ImageView imgBelt = (ImageView) Utils.dialog.findViewById(R.id.imgBelt);
        RelativeLayout MainView = (RelativeLayout) Utils.dialog.findViewById(R.id.MainView);
        ImageView btnShare = (ImageView) Utils.dialog.findViewById(R.id.btnShare);
        TextView txtPoints = (TextView) Utils.dialog.findViewById(R.id.txtPoints);
        TextView txtMainMenu = (TextView) Utils.dialog.findViewById(R.id.txtMainMenu);
        TextView txtEarnedBeltclr = (TextView) Utils.dialog.findViewById(R.id.txtEarnedBeltclr);
        TextView txtSlogan = (TextView) Utils.dialog.findViewById(R.id.txtSlogan);


        // The slogan is picked by index from Constant.slognForBelt, using Utils.getRendomNumber
        // over the range 0 to 4.
        txtSlogan.setText(Constant.slognForBelt[Utils.getRendomNumber(0,4)]);

        // The belt color string from the server is parsed by Color.parseColor. SRC_IN tints only
        // the non-transparent pixels of the belt image.
        imgBelt.setColorFilter(Color.parseColor(completeGameResult.belt_color), PorterDuff.Mode.SRC_IN);
        // total_point arrives as a string and is parsed to an int for the Pointsvalue format
        // resource.
        txtPoints.setText(String.format(getResources().getString(R.string.Pointsvalue), Integer.parseInt(completeGameResult.total_point)));
        txtEarnedBeltclr.setText(String.format(getResources().getString(R.string.beltearned), completeGameResult.beltcolor_text));
        final ImageView imgCoin1Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin1Animation);
        final ImageView imgCoin2Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin2Animation);


        // Loads an animated coin GIF without disk caching into a hand-written Target. Note that
        // coin3 goes into imgCoin2Animation.
        Glide.with(this)
                .asGif()
                .load(R.raw.coin3)
                .apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE))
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
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                        imgCoin2Animation.setImageDrawable(resource);

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        // Reporting SIZE_ORIGINAL makes Glide decode the GIF at its own size,
                        // since this target has no view to measure.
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
                        // No request is stored, so getRequest always returns null and the other
                        // lifecycle hooks do nothing.
                        return null;
                    }


                });

        // Second coin GIF, loaded the same way. coin2 goes into imgCoin1Animation.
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
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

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

                    @Override
                    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                        imgCoin1Animation.setImageDrawable(resource);

                    }
                });

        // The main-menu button closes the dialog before leaving this activity for FbMainActivity.
        txtMainMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Utils.dialog.dismiss();

                startActivity(new Intent(CongratsActivity.this, FbMainActivity.class));
                finish();

            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!Utils.checkpermission(CongratsActivity.this)) {
                    // Passes false, so the screenshot of the dialog's root view carries no share
                    // message.
                    takeScreenshot(Utils.dialog.findViewById(android.R.id.content).getRootView(), false);
                }
            }
        });

        imgExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Utils.dialog.dismiss();
            }
        });

        // The attributes are copied and then changed to MATCH_PARENT for both sides. They are set
        // after setContentView and before show, so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Utils.dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        Utils.dialog.getWindow().setAttributes(lp);
        Utils.dialog.show();
    }

}
