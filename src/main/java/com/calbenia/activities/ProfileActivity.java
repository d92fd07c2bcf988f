/*
 * Shows the signed-in user's profile screen: rank, best streak, avatar, game and point totals, a
 * belt progress bar, and dialogs for the belt list, a newly earned belt and the points left to the
 * next belt. Each onResume runs callApi, whose profile request reports back through the
 * ResponseListener methods onResponseSuccess and onResponseFailure. onResponseSuccess stores the
 * ProfileResult that the belt and dialog methods read, so those methods can only run after a
 * profile has arrived. changeBelt fills the belt widgets on the first response after
 * initialization only. Dialogs are held in static fields of Utils, and their share buttons save
 * the dialog's view as a JPEG on external storage and pass it to a share chooser.
 */
package com.calbenia.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.calbenia.backend.GetFbListAsyncTaskAddData;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.BeltModelResult;
import com.calbenia.model.ProfileResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that also serves as the listener for its own profile request and as the click handler
 * for the toolbar, belt and rank views.
 */
public class ProfileActivity extends AppCompatActivity implements ResponseListener, View.OnClickListener {

    private View toolBar;
    private ImageView ivBack = null, btnEditProfile = null, ivLogo = null;
    private ImageView imgCurrentBelt = null;
    private TextView tvTitle = null, textRankValue = null;
    private TextView txtGamesPlayed, txtPointsEarned, txtRemailGameToGo, txtCalbeniaMaster = null;
    private ProgressBar llBeltColorProgress;
    /**
     * Null until the first successful profile response; onClick checks it before opening the edit
     * screen or the belt dialog.
     */
    private ProfileResult profileResult;
    /**
     * Fixed belt table built by dummyList; displayBeltDialogue creates one row for each entry and
     * uses only each entry's badge.
     */
    ArrayList<BeltModelResult> objList = null;
    /**
     * Reassigned to whichever dialog's share button was created most recently.
     */
    private ImageView imgPic, btnShare;
    /**
     * Set in initialization and cleared after the first changeBelt call, so later responses (for
     * example after returning to this screen) refresh the header and dialogs but not the belt
     * widgets.
     */
    boolean isFirsTime = false;
    /**
     * Read once in onCreate and reused for the profile request and the ranking screen.
     */
    private int strUserId;

    private TextView txtCurrentStreak = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());

        // The user id is read before initialization so it is ready when onResume triggers the
        // first request.
        strUserId = UserCredentialsManager.getInstance().getUserId();

        initialization();
    }

    /**
     * Initializes all graphical components.
     */
    private void initialization() {
        // Records the screen view before any view lookup, so it still runs if the setup below
        // fails.
        MyApp.trackFirebaseAnalyticsView(this, "Profile-Screen");
        // Any exception during setup is printed and the remaining steps are skipped, which can
        // leave later views without listeners.
        try {
            // Arms the one-time belt refresh in onResponseSuccess.
            isFirsTime = true;

            toolBar = findViewById(R.id.iToolBar);
            // The back and edit buttons are the toolbar's generic left and right image views;
            // onClick tells them apart by the ids ivLeft and ivRight.
            ivBack = (ImageView) toolBar.findViewById(R.id.ivLeft);
            btnEditProfile = (ImageView) toolBar.findViewById(R.id.ivRight);
            ivBack.setImageResource(R.drawable.left_arrow);
            btnEditProfile.setImageResource(R.drawable.ic_edit_profile);
            ivLogo = (ImageView) toolBar.findViewById(R.id.logo);
            ivLogo.setVisibility(View.GONE);
            tvTitle = (TextView) toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            btnEditProfile.setVisibility(View.VISIBLE);
            // This title stays until a profile arrives, when onResponseSuccess replaces it with
            // the nickname.
            tvTitle.setText("MY PROFILE");

            textRankValue = (TextView) findViewById(R.id.textRankValue);
            txtCurrentStreak = (TextView) findViewById(R.id.txtCurrentStreak);
            txtCalbeniaMaster = (TextView) findViewById(R.id.txtCalbeniaMaster);
            txtGamesPlayed = (TextView) findViewById(R.id.txtGamesPlayed);
            imgCurrentBelt = (ImageView) findViewById(R.id.imgCurrentBelt);
            imgPic = (ImageView) findViewById(R.id.imgPic);
            txtRemailGameToGo = (TextView) findViewById(R.id.txtRemailGameToGo);
            txtPointsEarned = (TextView) findViewById(R.id.txtPointsEarned);
            llBeltColorProgress = (ProgressBar) findViewById(R.id.llBeltColorProgress);

            // All five views share this activity's onClick, which switches on the view id.
            ivBack.setOnClickListener(this);
            btnEditProfile.setOnClickListener(this);
            imgCurrentBelt.setOnClickListener(this);
            txtCalbeniaMaster.setOnClickListener(this);
            textRankValue.setOnClickListener(this);

            // Starts the belt icon in the same colour as the first entry of the belt table, until
            // changeBelt applies the colour from the profile.
            imgCurrentBelt.setColorFilter(Color.parseColor("#F1C232"), PorterDuff.Mode.SRC_IN);
            dummyList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Adds the fixed list of all belts*/
    private void dummyList() {
        // Builds thirteen belts in ascending order of point threshold. A belt's list position is
        // the index shared with the profile's belt_total_colors and next_belt_index, so the
        // server's colour list must have at least this many entries for displayBeltDialogue.
        objList = new ArrayList<BeltModelResult>();

        BeltModelResult objBelt1 = new BeltModelResult();
        objBelt1.points = "10";
        objBelt1.badge = "Q";
        objBelt1.beltColour = "#F1C232";
        objBelt1.beltColourName = getResources().getString(R.string.Yellow);
        objList.add(objBelt1);

        BeltModelResult objBelt2 = new BeltModelResult();
        objBelt2.points = "25";
        objBelt2.badge = "U";
        objBelt2.beltColour = "#E69138";
        objBelt2.beltColourName = getResources().getString(R.string.Orange);
        objList.add(objBelt2);

        BeltModelResult objBelt3 = new BeltModelResult();
        objBelt3.points = "50";
        objBelt3.badge = "I";
        objBelt3.beltColour = "#6AA84F";
        objBelt3.beltColourName = getResources().getString(R.string.Green);
        objList.add(objBelt3);

        BeltModelResult objBelt4 = new BeltModelResult();
        objBelt4.points = "100";
        objBelt4.badge = "K";
        objBelt4.beltColour = "#3C78D8";
        objBelt4.beltColourName = getResources().getString(R.string.Blue);
        objList.add(objBelt4);

        BeltModelResult objBelt5 = new BeltModelResult();
        objBelt5.points = "150";
        objBelt5.badge = "L";
        objBelt5.beltColour = "#C27BA0";
        objBelt5.beltColourName = getResources().getString(R.string.Purple);
        objList.add(objBelt5);

        BeltModelResult objBelt6 = new BeltModelResult();
        objBelt6.points = "250";
        objBelt6.badge = "E";
        objBelt6.beltColour = "#CC0000";
        objBelt6.beltColourName = getResources().getString(R.string.Red);
        objList.add(objBelt6);

        BeltModelResult objBelt7 = new BeltModelResult();
        objBelt7.points = "350";
        objBelt7.badge = "E";
        objBelt7.beltColour = "#A61C00";
        objBelt7.beltColourName = getResources().getString(R.string.Brown);
        objList.add(objBelt7);

        BeltModelResult objBelt8 = new BeltModelResult();
        objBelt8.points = "500";
        objBelt8.badge = "M";
        objBelt8.beltColour = "#000000";
        objBelt8.beltColourName = getResources().getString(R.string.Black_level_1);
        objList.add(objBelt8);

        BeltModelResult objBelt9 = new BeltModelResult();
        objBelt9.points = "1000";
        objBelt9.badge = "A";
        objBelt9.beltColour = "#000000";
        objBelt9.beltColourName = getResources().getString(R.string.Black_level_2);
        objList.add(objBelt9);

        BeltModelResult objBelt10 = new BeltModelResult();
        objBelt10.points = "2000";
        // Points are stored as strings and are not read anywhere in this activity; only the badge
        // letters and the list order are used.
        objBelt10.badge = "S";
        objBelt10.beltColour = "#000000";
        objBelt10.beltColourName = getResources().getString(R.string.Black_level_3);
        objList.add(objBelt10);

        BeltModelResult objBelt11 = new BeltModelResult();
        objBelt11.points = "3000";
        objBelt11.badge = "T";
        objBelt11.beltColour = "#000000";
        objBelt11.beltColourName = getResources().getString(R.string.Black_level_4);
        objList.add(objBelt11);

        BeltModelResult objBelt12 = new BeltModelResult();
        objBelt12.points = "4500";
        objBelt12.badge = "E";
        objBelt12.beltColour = "#000000";
        objBelt12.beltColourName = getResources().getString(R.string.Black_level_5);
        objList.add(objBelt12);

        BeltModelResult objBelt13 = new BeltModelResult();
        objBelt13.points = "7000";
        objBelt13.badge = "R";
        objBelt13.beltColour = "#000000";
        objBelt13.beltColourName = getResources().getString(R.string.Black_level_6);
        objList.add(objBelt13);
    }

    /*Applies the current belt color and progress*/
    @SuppressLint("NewApi")
    private void changeBelt() {
        // Assumes belt_color is a colour string that Color.parseColor accepts; a value it cannot
        // parse throws IllegalArgumentException.
        imgCurrentBelt.setColorFilter(Color.parseColor(profileResult.belt_color), PorterDuff.Mode.SRC_IN);
        txtGamesPlayed.setText(String.valueOf(profileResult.total_played_games));
        // total_point is displayed as received, while the belt-earned dialog parses the same field
        // as an integer.
        txtPointsEarned.setText(profileResult.total_point);
        txtRemailGameToGo.setText(String.valueOf(profileResult.next_belt_remain_point));

        // Each of the thirteen letters gets the colour at the matching position of
        // belt_total_colors. The span [14,16) covers the extra space and the M, so M takes entry
        // 7. The span [24,26) covers the space and the R with entry 12. The trailing space at
        // index 26 stays uncoloured.
        SpannableStringBuilder str = new SpannableStringBuilder("Q U I K L E E  M A S T E R ");
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(0))), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(1))), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(2))), 4, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(3))), 6, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(4))), 8, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(5))), 10, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(6))), 12, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(7))), 14, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(8))), 16, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(9))), 18, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(10))), 20, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(11))), 22, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(12))), 24, 26, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtCalbeniaMaster.setText(str);

        // This drawable is replaced a few lines below by the layered one built here.
        llBeltColorProgress.setProgressDrawable(getResources().getDrawable(R.drawable.btn_belt_half_bg));
        // The light background layer shows through wherever the clipped layer does not reach.
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.parseColor("#C4DDDF"));
        float[] outerR = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable progressDrawable = new ShapeDrawable(rr);
        progressDrawable.getPaint().setColor(Color.parseColor(profileResult.next_belt_color_code));
        // A horizontal ClipDrawable anchored at the left reveals a share of its width in
        // proportion to its level, which the progress bar sets from its progress value.
        ClipDrawable progress = new ClipDrawable(progressDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        // The clipped layer fills both the secondary-progress and the progress positions, so both
        // draw the same next-belt colour.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, progress, progress});
        llBeltColorProgress.setProgressDrawable(layerDrawable);
        llBeltColorProgress.setBackgroundDrawable(getResources()
                .getDrawable(android.R.drawable.progress_horizontal));
        // The fractional progress is truncated toward zero, so a value of 42.9 shows as 42.
        llBeltColorProgress.setProgress(new Double(profileResult.next_belt_progress).intValue());

    }

    /*Displays the belt-earned dialog*/
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void displayChallengerDailog() {

        // Stored in the static Utils.dialog, the same field used by displayBeltDialogue; the
        // button callbacks below dismiss whatever that field holds when they run.
        Utils.dialog = new Dialog(this);
        Utils.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.dialog.setContentView(R.layout.dialog_quickly);
        Utils.applyFontFace(this, Utils.dialog.findViewById(android.R.id.content).getRootView());
        Utils.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Utils.dialog.setCancelable(true);

        ImageView imgExit = (ImageView) Utils.dialog.findViewById(R.id.imgExit);
        ImageView imgBelt = (ImageView) Utils.dialog.findViewById(R.id.imgBelt);
        RelativeLayout MainView = (RelativeLayout) Utils.dialog.findViewById(R.id.MainView);
        btnShare = (ImageView) Utils.dialog.findViewById(R.id.btnShare);
        TextView txtPoints = (TextView) Utils.dialog.findViewById(R.id.txtPoints);
        TextView txtMainMenu = (TextView) Utils.dialog.findViewById(R.id.txtMainMenu);

        TextView txtEarnedBeltclr = (TextView) Utils.dialog.findViewById(R.id.txtEarnedBeltclr);
        TextView txtSlogan = (TextView) Utils.dialog.findViewById(R.id.txtSlogan);

        // The slogan is picked at random from Constant.slognForBelt through Utils.getRendomNumber
        // with bounds 0 and 4.
        txtSlogan.setText(Constant.slognForBelt[Utils.getRendomNumber(
                0, 4)]);

        imgBelt.setColorFilter(Color.parseColor(profileResult.belt_color),
                PorterDuff.Mode.SRC_IN);

        // total_point must be an integer string here; anything else throws NumberFormatException
        // from Integer.parseInt.
        txtPoints.setText(String.format(getResources().getString(R.string.Pointsvalue), Integer.parseInt(profileResult.total_point)));

        txtEarnedBeltclr.setText(String.format(getResources().getString(R.string.beltearned), profileResult.beltcolor_text));

        final ImageView imgCoin1Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin1Animation);
        final ImageView imgCoin2Animation = (ImageView) Utils.dialog.findViewById(R.id.imgCoin2Animation);

        // Loads an animated coin GIF without disk caching and puts it into the second coin view
        // when it is ready. The custom Target asks for the original size.
        Glide.with(this)
                .asGif()
                .load(R.raw.coin3)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new Target<GifDrawable>() {

                    // The lifecycle callbacks other than onResourceReady and getSize do nothing,
                    // so no placeholder or error image is shown.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, Transition<? super GifDrawable> transition) {
                        imgCoin2Animation.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        // Reports the size as ready straight away with SIZE_ORIGINAL, so Glide
                        // decodes the GIF at its own dimensions and does not wait for a view
                        // layout.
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
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
        // The second GIF goes into the first coin view, the mirror of the load above.
        Glide.with(this)
                .asGif()
                .load(R.raw.coin2)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new Target<GifDrawable>() {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, Transition<? super GifDrawable> transition) {
                        imgCoin1Animation.setImageDrawable(resource);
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
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });

        // Main menu closes the dialog, opens FbMainActivity and finishes this activity so it is
        // not left on the back stack.
        txtMainMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialog.dismiss();
                Intent i = new Intent(ProfileActivity.this, FbMainActivity.class);
                startActivity(i);
                finish();
            }
        });
        // The screenshot is taken only when Utils.checkpermission returns false. The whole dialog
        // window, found from its content root, is captured.
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.checkpermission(ProfileActivity.this)) {
                    takeScreenshot(Utils.dialog.findViewById(android.R.id.content).getRootView());
                }
            }
        });
        imgExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialog.dismiss();
            }
        });
        // Copies the window's current attributes and widens them to fill the screen. The
        // transparent background set above keeps the area outside the layout see-through.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Utils.dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        Utils.dialog.getWindow().setAttributes(lp);
        Utils.dialog.show();

    }

    /*Displays the points remaining for the next belt*/
    @SuppressLint("NewApi")
    private void displayNextLevelRemainDialog(int remainPoint, String NextLavelColor, String NextBeltColorCode) {

        // Held in a separate static field, Utils.dialogReminder, so it can be open at the same
        // time as the belt-earned dialog; onResponseSuccess can open both, this one first.
        Utils.dialogReminder = new Dialog(ProfileActivity.this);
        Utils.dialogReminder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.dialogReminder.setContentView(R.layout.dialog_belt_reminder);
        Utils.applyFontFace(this, Utils.dialogReminder.findViewById(android.R.id.content).getRootView());
        Utils.dialogReminder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Utils.dialogReminder.setCancelable(true);

        ImageView imgExit = (ImageView) Utils.dialogReminder.findViewById(R.id.imgExit);
        ImageView imgBelt = (ImageView) Utils.dialogReminder.findViewById(R.id.imgBelt);
        RelativeLayout MainView = (RelativeLayout) Utils.dialogReminder.findViewById(R.id.MainView);
        btnShare = (ImageView) Utils.dialogReminder.findViewById(R.id.btnShare);
        TextView txtMainMenu = (TextView) Utils.dialogReminder.findViewById(R.id.txtMainMenu);
        TextView pointRemainingForNextBelt = (TextView) Utils.dialogReminder.findViewById(R.id.pointRemainingForNextBelt);
        TextView txtNextBeltComingUP = (TextView) Utils.dialogReminder.findViewById(R.id.txtNextBeltComingUP);
        TextView btnPlayAgain = (TextView) Utils.dialogReminder.findViewById(R.id.btnPlayAgain);
        TextView btnMyChallanges = (TextView) Utils.dialogReminder.findViewById(R.id.btnMyChallanges);

        // Tints the belt icon with the next belt's colour code, not the current belt.
        imgBelt.setColorFilter(Color.parseColor(NextBeltColorCode),
                PorterDuff.Mode.SRC_IN);

        // Uses the singular when the remainder is 1 or less, so 1 gives "1 Point" and 0 gives "0
        // Point", while 5 gives "5 Points".
        pointRemainingForNextBelt.setText(String
                .format(getResources().getString(R.string.points_remaining),
                        remainPoint <= 1 ? remainPoint + " Point" : remainPoint
                                + " Points"));
        txtNextBeltComingUP.setText(String
                .format(getResources().getString(R.string.next_belt_coming_up),
                        NextLavelColor));


        // Play again closes the dialog and starts GetFbListAsyncTaskAddData with this activity as
        // its context; this activity stays open.
        btnPlayAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialogReminder.dismiss();
                new GetFbListAsyncTaskAddData(ProfileActivity.this).execute();
            }
        });
        // Opens MyChallengeActivity with the bottom_up animation for both enter and exit, then
        // finishes this activity.
        btnMyChallanges.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialogReminder.dismiss();
                Intent i = new Intent(ProfileActivity.this, MyChallengeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                finish();
            }
        });
        txtMainMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialogReminder.dismiss();
                Intent i = new Intent(ProfileActivity.this, FbMainActivity.class);
                startActivity(i);
                finish();
            }
        });
        // Same share rule as the belt-earned dialog, but it captures this reminder dialog's
        // window.
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.checkpermission(ProfileActivity.this)) {
                    takeScreenshot(Utils.dialogReminder.findViewById(android.R.id.content).getRootView());
                }
            }
        });
        imgExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialogReminder.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Utils.dialogReminder.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        Utils.dialogReminder.getWindow().setAttributes(lp);
        Utils.dialogReminder.show();


    }

    /*Displays the dialog listing all belts*/
    @SuppressLint("NewApi")
    private void displayBeltDialogue() {
        // Logs the belt-view event before the dialog is built. The screen-view call that follows
        // records the dialog as its own screen.
        MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "User-Viewed-Belts", "viewWillAppear", "User Viewed belt.");
        // Overwrites Utils.dialog, so the belt-earned dialog and this one share the reference used
        // for dismissing.
        Utils.dialog = new Dialog(ProfileActivity.this);
        Utils.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.dialog.setContentView(R.layout.dialog_belt);
        MyApp.trackFirebaseAnalyticsView(ProfileActivity.this, "User-Belts-Screen");
        Utils.applyFontFace(ProfileActivity.this, Utils.dialog.findViewById(android.R.id.content).getRootView());
        Utils.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Utils.dialog.setCancelable(true);

        ImageView imgExit = (ImageView) Utils.dialog.findViewById(R.id.imgExit);
        ImageView proPic = (ImageView) Utils.dialog.findViewById(R.id.proPic);
        TextView proName = (TextView) Utils.dialog.findViewById(R.id.proName);
        TextView beltProgress = (TextView) Utils.dialog.findViewById(R.id.beltProgress);
        TextView txtCurrentBelt = (TextView) Utils.dialog.findViewById(R.id.txtCurrentBelt);
        TextView txtGamesPlayed = (TextView) Utils.dialog.findViewById(R.id.txtGamesPlayed);
        LinearLayout beltList = (LinearLayout) Utils.dialog.findViewById(R.id.beltList);


        // Shows the default picture first, so an empty image field or a slow load still shows
        // something.
        proPic.setImageResource(R.drawable.chelsea);

        if (profileResult.image != null && !profileResult.image.equalsIgnoreCase("")) {
            Glide.with(ProfileActivity.this).load(profileResult.image)
                    .placeholder(R.drawable.chelsea)
                    .error(R.drawable.chelsea)
                    .into(proPic);
        }

        proName.setText(profileResult.nickname);
        beltProgress.setBackgroundColor(Color.parseColor(profileResult.belt_color));

        txtCurrentBelt.setText(String.format(getResources().getString(R.string.Current_Belt_is), profileResult.beltcolor_text));
        txtGamesPlayed.setText(String.format(getResources().getString(R.string.games_played), profileResult.total_played_games));

        // The inflater is used to build one row per belt, and each row is added to the dialog's
        // beltList container.
        LayoutInflater vi = (LayoutInflater) ProfileActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (objList != null) {
            if (objList.size() > 0) {
                for (int i = 0; i < objList.size(); i++) {
                    View v = vi.inflate(R.layout.dailog_next_belt_raw, null);
                    Utils.applyFontFace(ProfileActivity.this, v);

                    TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
                    TextView txtLabl = (TextView) v.findViewById(R.id.txtLabl);
                    LinearLayout llBeltColor = (LinearLayout) v.findViewById(R.id.llBeltColor);
                    ProgressBar llBeltColorProgress = (ProgressBar) v.findViewById(R.id.llBeltColorProgress1);
                    TextView txtRemailGameToGo = (TextView) v.findViewById(R.id.txtRemailGameToGo);

                    // The header text depends on whether the next belt index has reached 7, the
                    // first of the Black levels in the belt table.
                    if (profileResult.next_belt_index >= 7) {
                        txtTitle.setText(getResources().getString(R.string.Congratulations_on_opening_the_Master_Levels));
                    } else {
                        txtTitle.setText(getResources().getString(R.string.Earn_the_Calbenia_belts_above_to_open_Master_Levels));
                    }
                    // The header is shown only on row 7, so it sits just above the first Black
                    // level row.
                    txtTitle.setVisibility(i == 7 ? View.VISIBLE : View.GONE);
                    txtLabl.setText(objList.get(i).badge);

                    // Only the row of the belt being worked toward gets a real progress bar, with
                    // a white track and the next belt's colour filled to next_belt_progress,
                    // truncated to an int. Its label and colour strip are tinted with that colour
                    // too.
                    if (profileResult.next_belt_index == i) {
                        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
                        float[] outerR = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

                        RoundRectShape rr = new RoundRectShape(outerR, null, null);
                        ShapeDrawable progressDrawable = new ShapeDrawable(rr);
                        progressDrawable.getPaint().setColor(Color.parseColor(profileResult.next_belt_color_code));
                        ClipDrawable progress = new ClipDrawable(progressDrawable, Gravity.LEFT,
                                ClipDrawable.HORIZONTAL);
                        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, progress, progress});
                        llBeltColorProgress.setProgressDrawable(layerDrawable);
                        llBeltColorProgress.setBackgroundDrawable(getResources()
                                .getDrawable(android.R.drawable.progress_horizontal));
                        llBeltColorProgress.setProgress(new Double(profileResult.next_belt_progress).intValue());

                        llBeltColor.getBackground().setColorFilter(Color.parseColor(profileResult.next_belt_color_code), PorterDuff.Mode.SRC_ATOP);
                        txtLabl.getBackground().setColorFilter(Color.parseColor(profileResult.next_belt_color_code), PorterDuff.Mode.SRC_ATOP);

                    } else {

                        // Every other row tints its whole progress drawable with its own colour
                        // from belt_total_colors and sets max to belt_total_point with progress
                        // 100. So belt_total_colors must have an entry for every row index.
                        llBeltColorProgress.getProgressDrawable().setColorFilter(Color.parseColor(profileResult.belt_total_colors.get(i)), PorterDuff.Mode.SRC_ATOP);
                        llBeltColorProgress.setMax(profileResult.belt_total_point);
                        llBeltColorProgress.setProgress(100);
                        txtLabl.getBackground().setColorFilter(Color.parseColor(profileResult.belt_total_colors.get(i)), PorterDuff.Mode.SRC_ATOP);
                        llBeltColor.getBackground().setColorFilter(Color.parseColor(profileResult.belt_total_colors.get(i)), PorterDuff.Mode.SRC_ATOP);

                    }

                    txtRemailGameToGo.setText(String.format(getResources().getString(R.string.games_to_go), profileResult.next_belt_remain_point));
                    // currrent_belt_index is a numeric string; the games-to-go text shows only on
                    // the row after it. For example, index "2" shows it on row 3. Any other row
                    // hides it.
                    txtRemailGameToGo.setVisibility(Integer.parseInt(profileResult.currrent_belt_index) + 1 == i ? View.VISIBLE : View.GONE);
                    beltList.addView(v);
                }

            }
        }


        // The dialog stays cancelable, so back or an outside tap also closes it.
        imgExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Utils.dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        Utils.dialog.getWindow().setAttributes(lp);
        Utils.dialog.show();
    }

    /*Converts the view into a JPEG file and shares it*/
    @SuppressLint("NewApi")
    private void takeScreenshot(final View mainView) {
        Date now = new Date();
        // In android.text.format.DateFormat, hh is the 12-hour clock, and the time is kept to
        // whole seconds.
        final CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // The file name is the formatted date and time, placed in the root of external
            // storage.
            final String mPath = Environment.getExternalStorageDirectory()
                    .toString() + "/" + stamp + ".jpg";


            // A background thread waits 100 ms, then posts the capture to the UI thread, because
            // views can only be drawn on that thread.
            Thread mThread = new Thread() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    try {
                        sleep(100);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The drawing cache must be on for getDrawingCache to return the
                                // rendered view. The bitmap is copied before the cache is turned
                                // off, because turning it off destroys the cached bitmap.
                                mainView.setDrawingCacheEnabled(true);
                                Bitmap bitmap = Bitmap.createBitmap(mainView.getDrawingCache());
                                mainView.setDrawingCacheEnabled(false);
                                FileOutputStream fos = null;

                                File imageFile = new File(mPath);

                                try {
                                    fos = new FileOutputStream(imageFile);
                                    // Writes at the highest JPEG quality, 100.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    // If the file cannot be opened, the finally block runs and the
                                    // method returns without starting the share.
                                    return;
                                } finally {
                                    if (fos != null) {
                                        // Flush and close are in separate try blocks, so close is
                                        // still tried when flush throws.
                                        try {
                                            fos.flush();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            fos.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Reached only after the file was opened and written, and the
                                // stream flushed and closed.
                                openScreenshot(imageFile);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            mThread.start();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void openScreenshot(File imageFile) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        startActivity(Intent.createChooser(intent, "Share Screenshot"));
    }

    /**
     * Hides the keyboard for the focused view and finishes directly, without calling the
     * superclass handler.
     */
    @Override
    public void onBackPressed() {
        Utils.hideKeyBoard(ProfileActivity.this, getCurrentFocus());
        finish();
    }

    /**
     * Request selector: only code 1 maps to a call, which fetches the profile with the user id as
     * both arguments. The blocking progress dialog shown here is dismissed by either response
     * callback.
     */
    private void callApi(int i) {
        if (!Utils.isNetworkAvailable(this)) {
            // With no network, only a toast is shown and no request or progress dialog starts.
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        } else {
            Utils.showCustomDailog(this);
            switch (i) {
                case 1:
                    UserDataApiCall.getProfile(this, this, strUserId, strUserId, 1);
                    break;


            }
        }
    }

    /**
     * Unwraps the response: a ResponseModel gives its single result, and a
     * ResponseModelWithResultArray gives its first element. A null response, an empty array or a
     * null result shows the same error toast. Only a ProfileResult updates the screen; other types
     * are ignored silently.
     */
    @Override
    public void onResponseSuccess(Object result, String message, int status, int httpCode) {

        Utils.dismissCustomDailog();
        if (result == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }
        Object data = null;
        if (result instanceof ResponseModel) {
            ResponseModel resultWithoutArray = (ResponseModel) result;
            data = resultWithoutArray.result;
        } else if (result instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray resultWithArray = (ResponseModelWithResultArray) result;
            if (!resultWithArray.result.isEmpty()) {
                data = resultWithArray.result.get(0);
            }
        }
        if (data == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }

        if (data instanceof ProfileResult) {
            profileResult = (ProfileResult) data;
            textRankValue.setText(String.valueOf(profileResult.rank_value));
            txtCurrentStreak.setText(String.valueOf(profileResult.best_streak));

            // Loads the avatar at 500 by 500, center-cropped, and skips both memory and disk
            // caches so an edited picture is fetched again. The setResource override wraps the
            // bitmap in a circular drawable before showing it.
            if (profileResult.image != null && !profileResult.image.equalsIgnoreCase("")) {
                Glide.with(this)
                        .asBitmap()
                        .load(profileResult.image)
                        .centerCrop()
                        .error(R.drawable.chelsea)
                        .placeholder(R.drawable.chelsea)
                        .override(500, 500)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new BitmapImageViewTarget(imgPic) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imgPic.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                imgPic.setImageResource(R.drawable.chelsea);
            }

            // The toolbar title switches from the fixed heading to the user's nickname.
            tvTitle.setText(profileResult.nickname);


            // The server flags decide which popups open on this response. The reminder opens
            // before the belt-earned dialog, and both can open together.
            if (profileResult.is_reminder_display == 1) {
                displayNextLevelRemainDialog(profileResult.next_belt_remain_point,
                        profileResult.next_belt_color, profileResult.next_belt_color_code);
            }
            if (profileResult.beltstatus.equalsIgnoreCase("1")) {
                displayChallengerDailog();
            }

            // The belt widgets are filled only once per initialization; see isFirsTime.
            if (isFirsTime) {
                changeBelt();
                isFirsTime = false;
            }
        }
    }

    /**
     * On failure the progress dialog is dismissed and nothing else happens: no message is shown
     * and the previous profile, if any, stays on screen.
     */
    @Override
    public void onResponseFailure(String message, int status) {
        Utils.dismissCustomDailog();
    }

    /**
     * The profile is requested on every resume, so returning from the edit screen shows the
     * updated name and picture.
     */
    @Override
    protected void onResume() {
        super.onResume();
        callApi(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                Utils.hideKeyBoard(ProfileActivity.this, getCurrentFocus());
                finish();
                break;
            case R.id.ivRight:
                // The current image and nickname are passed as the IMAGE and NAME extras. Taps
                // before the first profile arrives do nothing.
                if (profileResult != null) {
                    startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class).putExtra("IMAGE", profileResult.image)
                            .putExtra("NAME", profileResult.nickname));
                }
                break;
            // The belt icon and the coloured title both open the belt list, which needs a loaded
            // profile.
            case R.id.imgCurrentBelt:
            case R.id.txtCalbeniaMaster:

                if (profileResult != null) {
                    displayBeltDialogue();
                }

                break;

            case R.id.textRankValue:
                // Passes the user id as the USER_ID extra; this action does not need a loaded
                // profile.
                startActivity(new Intent(this, PlayerRankingActivity.class).putExtra("USER_ID", strUserId));
                break;
        }
    }
}
