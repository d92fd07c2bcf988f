/*
 * Shows another player's profile: a profile request fills the header, the belt strip and the
 * next-belt progress bar, and its arrival triggers a rivalry request whose answer sets the rivalry
 * arc and builds the rivalry dialog. Every request goes through callApi, which shows a loading
 * dialog, and every answer comes back through onResponseSuccess, which unwraps the payload and
 * branches on its result type. The shared profileResult is null until the first profile answer, so
 * the belt dialog and the play button do nothing before it arrives. The play button asks the
 * server to start a game; when that answer comes, the game id and the challenged friend ids go
 * into shared preferences before the game screen opens. The belt dialog combines locally built
 * belt rows with the colors and indexes from the profile.
 */
package com.calbenia.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.ChallengersApiCall;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.custom.ArcProgress;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.BeltModelResult;
import com.calbenia.model.ChDetailV2Result;
import com.calbenia.model.ProfileResult;
import com.calbenia.model.StartGameResult;

import java.util.ArrayList;

/**
 * Acts as the ResponseListener for every request it sends and as the click listener for all five
 * tappable views. Because of that, one callback branches on the type of the result that arrived
 * and the other switches on the view id.
 */
public class FriendsProfileActivity extends AppCompatActivity implements
		ResponseListener, OnClickListener {

	private LinearLayout llSteakView = null;
	private TextView txtBestStreakValue = null;
	private ImageView ivBack = null;
	private ImageView ivLogo = null;
	private ImageView btnPlayChallenge = null;
	private ImageView imgCurrentBelt = null;
	private TextView tvTitle = null;
	private TextView textRankValue = null;

	private TextView txtCalbeniaMaster, txtGamesPlayed, txtPointsEarned, txtRemailGameToGo;
	private ProgressBar llBeltColorProgress;
	/**
	 * Holds the ids of friends challenged from this screen. Just before the game screen opens, its
	 * toString form, e.g. [42], is written to shared preferences under challenged_frnds.
	 */
	ArrayList<Integer> checkArrayList;

	private View toolBar;

	/**
	 * Set by each profile answer; the play-button and belt-icon handlers check it for null so that
	 * taps before the first answer are ignored.
	 */
	private ProfileResult profileResult;

	private ImageView imgPic;

	/**
	 * The friend's id, parsed from the string extra fid. It is used for the profile and rivalry
	 * requests and passed to the ranking screen as an int extra.
	 */
	private int strFid;

	/**
	 * Rows for the belt dialog; the dialog draws one row per entry and reads only the badge letter
	 * from each.
	 */
	ArrayList<BeltModelResult> objList = null;

	ArcProgress arcprogressBar = null;

	TextView tv_rivalry_status = null;

	/**
	 * Holds at most one open message dialog; setDialogAlreadyChallenged dismisses the old one
	 * before building a new one.
	 */
	private Dialog dialogAlreadyChallenged = null;
	RelativeLayout llMeter;

    /**
     * Built, but not shown, when a rivalry answer carries meter rows; a tap on the meter shows it.
     * It stays null until then, so an early tap does nothing.
     */
    Dialog dialogRivalry = null;
    /**
     * One color per rivalry meter row, indexed by row position. With nine entries, meter data
     * longer than nine rows would index past the end of this array.
     */
    String[] statusColorCode={"#FFE5B7", "#FFD68E", "#FFD488", "#FFC45A", "#FFB531", "#D48800", "#CF8400", "#9B6300","#714800"};


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_detail_new);
		// Fonts are applied to the whole content tree once, before any view is looked up or
		// filled.
		Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
		initialization();
	}

	private void initialization() {
		try {
            checkArrayList=new ArrayList<>();
            MyApp.trackFirebaseAnalyticsView(this,"Profile-Screen");
			// If the extra is missing or not numeric, parseInt throws and the catch below skips
			// the rest of this setup, so no request is sent and no listeners are attached.
			strFid = Integer.parseInt(getIntent().getStringExtra("fid"));
			toolBar = findViewById(R.id.iToolBar);
			llMeter=(RelativeLayout) findViewById(R.id.llMeter);

			// The streak, back arrow, logo and title views live inside the included toolbar, so
			// they are looked up on that view rather than on the activity root.
			llSteakView = (LinearLayout) toolBar.findViewById(R.id.llSteakView);
			llSteakView = (LinearLayout) toolBar.findViewById(R.id.llSteakView);
			llSteakView.setVisibility(View.VISIBLE);
			ivBack = (ImageView) toolBar.findViewById(R.id.ivLeft);
			txtBestStreakValue = (TextView) toolBar.findViewById(R.id.txtBestStreakValue);
			ivBack.setImageResource(R.drawable.left_arrow);
			ivLogo = (ImageView) toolBar.findViewById(R.id.logo);
			btnPlayChallenge = (ImageView) findViewById(R.id.btnPlayChallenge);

			ivLogo.setVisibility(View.GONE);
			tvTitle = (TextView) toolBar.findViewById(R.id.tvTitle);
			textRankValue = (TextView) findViewById(R.id.textRankValue);

			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(R.string.frndprofile);

			arcprogressBar = (ArcProgress) findViewById(R.id.arcprogressBar);
			tv_rivalry_status = (TextView) findViewById(R.id.tv_rivalry_status);

			txtCalbeniaMaster = (TextView) findViewById(R.id.txtCalbeniaMaster);
			txtGamesPlayed = (TextView) findViewById(R.id.txtGamesPlayed);
			imgCurrentBelt = (ImageView) findViewById(R.id.imgCurrentBelt);
			imgPic = (ImageView) findViewById(R.id.imgPic);
			txtRemailGameToGo = (TextView) findViewById(R.id.txtRemailGameToGo);
			txtPointsEarned = (TextView) findViewById(R.id.txtPointsEarned);
			llBeltColorProgress = (ProgressBar) findViewById(R.id.llBeltColorProgress);
			// Only sends the request; the views found above are filled later in onResponseSuccess.
			callApi(1);

			llMeter.setOnClickListener(this);
			btnPlayChallenge.setOnClickListener(this);
			ivBack.setOnClickListener(this);
			imgCurrentBelt.setOnClickListener(this);
			textRankValue.setOnClickListener(this);
			// The belt rows are built locally and do not depend on the profile answer, so they are
			// ready before the belt icon can be tapped.
			dummyList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the 13 belt rows shown in the belt dialog. Their order matches the letters of
	 * "CALBENIA MASTER" and the indexes of belt_total_colors. Index 7 is the first Black level, at
	 * 500 points.
	 */
	private void dummyList() {

		objList = new ArrayList<>();
		BeltModelResult obj = new BeltModelResult();
		// Points and beltColour are stored but the belt dialog does not read them: its row colors
		// come from the profile's belt_total_colors, and only the badge letter is taken from these
		// entries.
		obj.points = "10";
		obj.badge = "Q";
		obj.beltColour = "#F1C232";
		obj.beltColourName = getResources().getString(R.string.Yellow);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "25";
		obj.badge = "U";
		obj.beltColour = "#E69138";
		obj.beltColourName = getResources().getString(R.string.Orange);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "50";
		obj.badge = "I";
		obj.beltColour = "#6AA84F";
		obj.beltColourName = getResources().getString(R.string.Green);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "100";
		obj.badge = "K";
		obj.beltColour = "#3C78D8";
		obj.beltColourName = getResources().getString(R.string.Blue);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "150";
		obj.badge = "L";
		obj.beltColour = "#C27BA0";
		obj.beltColourName = getResources().getString(R.string.Purple);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "250";
		obj.badge = "E";
		obj.beltColour = "#CC0000";
		obj.beltColourName = getResources().getString(R.string.Red);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "350";
		obj.badge = "E";
		obj.beltColour = "#A61C00";
		obj.beltColourName = getResources().getString(R.string.Brown);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "500";
		obj.badge = "M";
		obj.beltColour = "#000000";
		obj.beltColourName = getResources().getString(R.string.Black_level_1);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "1000";
		obj.badge = "A";
		obj.beltColour = "#000000";
		obj.beltColourName = getResources().getString(R.string.Black_level_2);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "2000";
		obj.badge = "S";
		obj.beltColour = "#000000";
		obj.beltColourName = getResources().getString(R.string.Black_level_3);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "3000";
		obj.badge = "T";
		obj.beltColour = "#000000";
		obj.beltColourName = getResources().getString(R.string.Black_level_4);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "4500";
		obj.badge = "E";
		obj.beltColour = "#000000";
		obj.beltColourName = getResources().getString(R.string.Black_level_5);
		objList.add(obj);

		obj = new BeltModelResult();
		obj.points = "7000";
		obj.badge = "R";
		obj.beltColour = "#000000";
		obj.beltColourName = getResources().getString(R.string.Black_level_6);
		objList.add(obj);

	}

	/**
	 * Requires profileResult to be set. Every color string it reads must be parseable by
	 * Color.parseColor, which throws IllegalArgumentException otherwise.
	 */
	private void changeBelt() {

		// SRC_IN keeps the icon's shape (its alpha) and replaces its pixels with the current belt
		// color.
		imgCurrentBelt.setColorFilter(Color.parseColor(profileResult.belt_color), Mode.SRC_IN);
		txtGamesPlayed.setText(String.valueOf(profileResult.total_played_games));
		txtPointsEarned.setText(profileResult.total_point);
		txtRemailGameToGo.setText(String.valueOf(profileResult.next_belt_remain_point));

		// The text is 27 characters long. The thirteen two-character spans below cover offsets 0
		// to 26, so belt_total_colors must hold at least 13 entries or get throws.
		SpannableStringBuilder builder = new SpannableStringBuilder("Q U I K L E E  M A S T E R ");

		// each letter pair takes the colour of the matching belt
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(0))), 0, 2,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(1))), 2, 4,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(2))), 4, 6,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(3))), 6, 8,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(4))), 8, 10,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(5))), 10, 12,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(6))), 12, 14,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(7))), 14, 16,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(8))), 16, 18,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(9))), 18, 20,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(10))), 20, 22,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(11))), 22, 24,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(profileResult.belt_total_colors.get(12))), 24, 26,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		txtCalbeniaMaster.setText(builder);

		// A flat base layer drawn under the colored fill.
		ColorDrawable red = new ColorDrawable(Color.parseColor("#D3D3D3"));

		// All eight radii are zero, so the fill has square corners.
		float[] outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		ShapeDrawable p = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		p.getPaint().setColor(Color.parseColor(profileResult.next_belt_color_code));
		// The clip layer shows its fill from the left edge; the fraction shown follows the bar's
		// progress.
		ClipDrawable progress = new ClipDrawable(p, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { red, progress, progress });

		llBeltColorProgress.setProgressDrawable(ld);
		llBeltColorProgress.setBackgroundDrawable(
				getResources().getDrawable(android.R.drawable.progress_horizontal));
		// The progress is truncated toward zero, e.g. 42.7 becomes 42, and drawn against the bar's
		// max.
		llBeltColorProgress.setProgress(Double.valueOf(profileResult.next_belt_progress).intValue());

	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard before finishing, the same as the toolbar back arrow does.
		Utils.hideKeyBoard(FriendsProfileActivity.this, getCurrentFocus());
		finish();
	}

	/**
	 * Codes: 1 requests the friend's profile, 2 starts a game for the signed-in user, 3 requests
	 * rivalry data for the friend. Any other code only shows the loader.
	 */
	private void callApi(int callApi) {
		if(Utils.isNetworkAvailable(this)) {
			// The loader opens before each request, and both response callbacks close it.
			Utils.showCustomDailog(this);
			if (callApi == 1) {
				// Sends the friend's id, the signed-in user's id and the literal 2.
				UserDataApiCall.getProfile(this, this, strFid, UserCredentialsManager.getInstance().getUserId(), 2);
			} else if (callApi == 2) {
				GameApiCall.startGame(FriendsProfileActivity.this, this, UserCredentialsManager.getInstance().getUserId());

			} else if (callApi == 3) {
				ChallengersApiCall.getRivalryData(this, this, strFid);
			}
		}else{
			// When offline, only a toast appears: nothing is sent and no loader is shown.
			Utils.showToastMessage(this, getResources().getString(R.string.checkInternet),false);
		}
	}

	@Override
	public void onResponseSuccess(Object data, String message, int status, int httpCode) {
		// The loader closes first, so it also closes on the null-data and empty-result paths that
		// return early below.
		Utils.dismissCustomDailog();

		if (data == null) {
			Utils.showToastMessage(FriendsProfileActivity.this, "Oops! Technical Error", false);
			return;
		}
		Object object = null;
		boolean isStartGame = false;
		// A single-object response carries its payload directly in result.
		if (data instanceof ResponseModel) {
			object = ((ResponseModel) data).result;
			isStartGame = false;
		} else if (data instanceof ResponseModelWithResultArray) {
			ResponseModelWithResultArray response=(ResponseModelWithResultArray)data;
			if(!response.result.isEmpty())
			{
				object=response.result.get(0);
				isStartGame=true;
			}
		}

		// Both an empty array and a null result end here with the generic toast.
		if (object == null) {
			Utils.showToastMessage(FriendsProfileActivity.this, "Oops! Technical Error", false);
			return;
		}
		if (object instanceof ProfileResult) {
			profileResult = (ProfileResult) object;

			// The rivalry request goes out only after a profile answer arrives, so the rivalry
			// meter is filled after the profile. That request opens the loader again.
			callApi(3);

			tvTitle.setText(profileResult.nickname);
			txtBestStreakValue.setText(String.valueOf(profileResult.best_streak));
			textRankValue.setText(String.valueOf(profileResult.rank_value));

			// A null or empty image URL shows the placeholder without calling Glide.
			if (profileResult.image != null && !profileResult.image.equalsIgnoreCase(""))
				Glide.with(FriendsProfileActivity.this).load(profileResult.image).override(300)
				.placeholder(R.drawable.chelsea).error(R.drawable.chelsea).into(imgPic);
				else
				imgPic.setImageResource(R.drawable.chelsea);

			// Runs after the header is filled and needs profileResult, which is assigned just
			// above.
			changeBelt();

		} else if (object instanceof ChDetailV2Result) {

			// The value goes through its string form to reach a float, e.g. 75.5 shows as 75.5 on
			// the arc.
			arcprogressBar.setProgress(Float.parseFloat(String.valueOf(((ChDetailV2Result) object).rivalry_per)));
			tv_rivalry_status.setText(((ChDetailV2Result) object).rivalry_status);
			// Builds the dialog for a later meter tap and does not show it.
			rivalryMeterDailog((ChDetailV2Result) object);
		} else if (object instanceof StartGameResult) {
			// A StartGameResult is acted on only when it came inside an array response.
			if(isStartGame) {
				Utils.setSharedPreint(FriendsProfileActivity.this, "Game_Id", ((StartGameResult) object).getGame_id());
				Utils.setSharedPreString(FriendsProfileActivity.this, "challenged_frnds", checkArrayList.toString());
				// Resets the static result flag on the congratulations screen before the new game
				// starts.
				CongratsActivity.flagWinLostResult = 0;
				startActivity(new Intent(FriendsProfileActivity.this, FbGameActivity.class));
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}

		}

	}

	@Override
	public void onResponseFailure(String errorMessage, int status) {
		// On failure only the loader closes. No message appears, and profileResult and the dialogs
		// keep their earlier values.
		Utils.dismissCustomDailog();
	}

	@SuppressLint("InflateParams")
	private void displayBeltDialogue() {
        MyApp.trackFireBaseAnalyticsEvent(FriendsProfileActivity.this, "calbenia_event", "User-Viewed-Belts", "viewWillAppear", "User Viewed belt.");
		// Uses the shared static Utils.dialog, so each call replaces whatever dialog that field
		// held before.
		Utils.dialog = new Dialog(FriendsProfileActivity.this);
		Utils.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.dialog.setContentView(R.layout.dialog_belt);
        MyApp.trackFirebaseAnalyticsView(this,"User-Belts-Screen");
		Utils.applyFontFace(this, Utils.dialog.findViewById(android.R.id.content).getRootView());
		Utils.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		Utils.dialog.setCancelable(true);

		final ImageView exitButton = (ImageView) Utils.dialog.findViewById(R.id.imgExit);
		final ImageView proPicTv = (ImageView) Utils.dialog.findViewById(R.id.proPic);
		final TextView proNameTv = (TextView) Utils.dialog.findViewById(R.id.proName);

		final TextView beltProgressTv = (TextView) Utils.dialog.findViewById(R.id.beltProgress);
		final TextView txtCurrentBeltTv = (TextView) Utils.dialog.findViewById(R.id.txtCurrentBelt);
		final TextView txtGamesPlayedTv = (TextView) Utils.dialog.findViewById(R.id.txtGamesPlayed);

		final LinearLayout beltListll = (LinearLayout) Utils.dialog.findViewById(R.id.beltList);

		// The placeholder is set first and stays if there is no URL or if Glide's load fails.
		proPicTv.setImageResource(R.drawable.chelsea);
		if (profileResult.image != null && !profileResult.image.equalsIgnoreCase("")) {
			Glide.with(FriendsProfileActivity.this).load(profileResult.image).placeholder(R.drawable.chelsea)
					.error(R.drawable.chelsea).into(proPicTv);
		}
		proNameTv.setText(profileResult.nickname);

		beltProgressTv.setBackgroundColor(Color.parseColor(profileResult.belt_color));

		txtCurrentBeltTv
				.setText(String.format(getResources().getString(R.string.Current_Belt_is), profileResult.beltcolor_text));

		txtGamesPlayedTv
				.setText(String.format(getResources().getString(R.string.games_played), profileResult.total_played_games));
		LayoutInflater inflater = (LayoutInflater) FriendsProfileActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One row per objList entry, 13 with the list from dummyList, and each row reads
		// belt_total_colors at its own index.
		if (objList != null && objList.size() > 0) {
			for (int i = 0; i < objList.size(); i++) {
				View convertView = inflater.inflate(R.layout.dailog_next_belt_raw, null);
				Utils.applyFontFace(FriendsProfileActivity.this, convertView);

				TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
				TextView txtLabl = (TextView) convertView.findViewById(R.id.txtLabl);

				LinearLayout llBeltColor = (LinearLayout) convertView.findViewById(R.id.llBeltColor);
				ProgressBar llBeltColorProgress = (ProgressBar) convertView.findViewById(R.id.llBeltColorProgress1);
				TextView txtRemailGameToGo = (TextView) convertView.findViewById(R.id.txtRemailGameToGo);

				// The title reads one way once next_belt_index reaches 7, the first row of the
				// higher levels, and another way before that. Only row 7 shows it, as a header
				// above those rows.
				txtTitle.setText(profileResult.next_belt_index >= 7 ? getResources().getString(R.string.Congratulations_on_opening_the_Master_Levels)
						: getResources().getString(R.string.Earn_the_Calbenia_belts_above_to_open_Master_Levels));
				txtTitle.setVisibility(i == 7 ? View.VISIBLE : View.GONE);

				txtLabl.setText(objList.get(i).badge);
				// The row of the next belt gets a partial fill in the next belt's color over a
				// white base, the same construction as the main bar in changeBelt.
				if (profileResult.next_belt_index == i) {
					ColorDrawable red = new ColorDrawable(Color.WHITE);
					float[] outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
					ShapeDrawable p = new ShapeDrawable(new RoundRectShape(outerR, null, null));
					p.getPaint().setColor(Color.parseColor(profileResult.next_belt_color_code));

					ClipDrawable progress = new ClipDrawable(p, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					LayerDrawable ld = new LayerDrawable(new Drawable[] { red, progress, progress });
					llBeltColorProgress.setProgressDrawable(ld);
					llBeltColorProgress
							.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
					// Truncated the same way as the main bar, e.g. 42.7 becomes 42.
					llBeltColorProgress.setProgress(new Double(profileResult.next_belt_progress).intValue());

					// SRC_ATOP tints the row's existing background shapes without changing their
					// outline.
					llBeltColor.getBackground().setColorFilter(Color.parseColor(profileResult.next_belt_color_code),
							PorterDuff.Mode.SRC_ATOP);
					txtLabl.getBackground().setColorFilter(Color.parseColor(profileResult.next_belt_color_code),
							PorterDuff.Mode.SRC_ATOP);
				} else {

					// Every other row keeps its layout's progress drawable, tinted with that
					// belt's color from belt_total_colors, and shows progress 100 against a max of
					// belt_total_point.
					llBeltColorProgress.getProgressDrawable()
							.setColorFilter(Color.parseColor(profileResult.belt_total_colors.get(i)), Mode.SRC_ATOP);
					llBeltColorProgress.setMax(profileResult.belt_total_point);
					llBeltColorProgress.setProgress(100);

					txtLabl.getBackground().setColorFilter(Color.parseColor(profileResult.belt_total_colors.get(i)),
							PorterDuff.Mode.SRC_ATOP);
					llBeltColor.getBackground().setColorFilter(Color.parseColor(profileResult.belt_total_colors.get(i)),
							PorterDuff.Mode.SRC_ATOP);
				}

				// remaining count is shown only on the row after the current belt
				txtRemailGameToGo.setText(String.format(getResources().getString(R.string.games_to_go),
						profileResult.next_belt_remain_point));
				// currrent_belt_index is a string. For example, "3" shows the remaining count only
				// on row 4.
				txtRemailGameToGo.setVisibility(
						Integer.parseInt(profileResult.currrent_belt_index) + 1 == i ? View.VISIBLE : View.GONE);

				// Rows are appended in list order, so the dialog lists the belts from index 0
				// downward.
				beltListll.addView(convertView);
			}
		}

		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.dialog.dismiss();
			}
		});
		// The window attributes are copied and then widened so the dialog fills the screen in both
		// directions.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(Utils.dialog.getWindow().getAttributes());

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		Utils.dialog.getWindow().setAttributes(lp);

		Utils.dialog.show();

	}

	@Override
	public void onClick(View v) {
		// Each case matches one of the five views given this listener in initialization.
		switch (v.getId()) {
		case R.id.btnPlayChallenge:
			// Ignored until the first profile answer has set profileResult.
			if (profileResult == null)
				break;
			// A challenge is allowed only when flag is "0"; any other value shows the message
			// dialog and sends nothing.
			if (!profileResult.flag.equalsIgnoreCase("0"))
				setDialogAlreadyChallenged(profileResult.nickname + " already has five pending challenges");
			else
		{
            // The id is recorded before the start-game request. The game screen itself opens from
            // the response in onResponseSuccess.
            checkArrayList.add(strFid);
            callApi(2);
        }
		break;
        case R.id.llMeter:
            MyApp.trackFireBaseAnalyticsEvent(FriendsProfileActivity.this, "calbenia_event", "Viewed-Rivalry-Status", "didTapRivalryMeter", "User checked out the rivalry status.");
            // If no rivalry dialog has been built yet, the tap is only tracked.
            if(dialogRivalry!=null)
                dialogRivalry.show();
            break;

        case R.id.ivLeft:
			Utils.hideKeyBoard(FriendsProfileActivity.this, getCurrentFocus());
			finish();
			break;

		case R.id.imgCurrentBelt:
			if (profileResult != null)
				displayBeltDialogue();
			break;

		case R.id.textRankValue:
			// strFid is an int, so the ranking screen receives an int extra.
			startActivity(new Intent(FriendsProfileActivity.this,
					PlayerRankingActivity.class).putExtra("USER_ID", strFid));
			break;
		}
	}

	/**
	 * Swallows any exception while building the dialog, so a failure here leaves no dialog on
	 * screen.
	 */
	private void setDialogAlreadyChallenged(String title) {
		try {
			if (dialogAlreadyChallenged != null) {
				dialogAlreadyChallenged.dismiss();
			}

			dialogAlreadyChallenged = new Dialog(FriendsProfileActivity.this);
			dialogAlreadyChallenged.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogAlreadyChallenged.setContentView(R.layout.dialog_chall_frnd);
			Utils.applyFontFace(this, dialogAlreadyChallenged
					.findViewById(android.R.id.content).getRootView());
			dialogAlreadyChallenged.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			// The dialog cannot be cancelled, so the OK button is the only way to close it.
			dialogAlreadyChallenged.setCancelable(false);
			TextView textViewName = (TextView) dialogAlreadyChallenged.findViewById(R.id.textViewName);
			textViewName.setText(title);

			TextView tvOk = (TextView) dialogAlreadyChallenged.findViewById(R.id.tvOk);

			tvOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialogAlreadyChallenged.dismiss();

				}
			});

			dialogAlreadyChallenged.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


    /**
     * Builds the full-screen rivalry dialog: the header shows the remaining games count, the
     * status and the arc, and there is one meter row per rivalry step. The meter row marked
     * iscurrent "1" sets the colors of both arcs. It does nothing when meter data is null or
     * empty, and in that case dialogRivalry keeps whatever it held before.
     */
    @SuppressLint("InflateParams")
    public void rivalryMeterDailog(ChDetailV2Result result){


        if(result.rivalry_meterdata!=null &&result.rivalry_meterdata.size()>0)
        {
            dialogRivalry = new Dialog(FriendsProfileActivity.this,R.style.CustomDialog);
            dialogRivalry.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRivalry.setContentView(R.layout.dialog_rivalry_meter2);
            Utils.applyFontFace(this, dialogRivalry.findViewById(android.R.id.content).getRootView());

            dialogRivalry.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            final LinearLayout rivaleyListListll = (LinearLayout) dialogRivalry.findViewById(R.id.rivaleyListList);

            final ImageView exitButton = (ImageView) dialogRivalry.findViewById(R.id.imgExit);
            final ImageView myPic = (ImageView) dialogRivalry.findViewById(R.id.myPic);


            final ImageView chPic = (ImageView) dialogRivalry.findViewById(R.id.chPic);
            final ImageView imgWinloss = (ImageView) dialogRivalry.findViewById(R.id.imgWinloss);
            final TextView tvRivalryStatus = (TextView) dialogRivalry.findViewById(R.id.tv_rivalry_status);
            final TextView txtGamesRemain = (TextView) dialogRivalry.findViewById(R.id.txtGamesRemain);
            final ArcProgress progressBar =(ArcProgress) dialogRivalry.findViewById(R.id.progressBarDia);
            // Same arc value as the activity's own arc, so both show the same rivalry percentage.
            txtGamesRemain.setText(String.valueOf(result.rivalry_remaining_games_count));
            tvRivalryStatus.setText(result.rivalry_status);
            progressBar.setProgress(Float.parseFloat(String.valueOf(result.rivalry_per)));

            myPic.setImageResource(R.drawable.chelsea);

            // The first challenger's image goes to myPic and the second to chPic. Either one falls
            // back to the placeholder when it is missing or empty.
            if(result.challegers!=null&&result.challegers.size()>0)
            {
                if((result.challegers.get(0).image!=null&& !result.challegers.get(0).image.isEmpty()))
                    Glide.with(FriendsProfileActivity.this).load(result.challegers.get(0).image).placeholder(R.drawable.chelsea).error(R.drawable.chelsea).into(myPic);
            }

            chPic.setImageResource(R.drawable.chelsea);
            if(result.challegers!=null&&result.challegers.size()>1)
            {
                if((result.challegers.get(1).image!=null&& !result.challegers.get(1).image.isEmpty()))
                    Glide.with(FriendsProfileActivity.this).load(result.challegers.get(1).image).placeholder(R.drawable.chelsea).error(R.drawable.chelsea).into(chPic);
            }

            exitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogRivalry.dismiss();
                }
            });

            LayoutInflater inflater = (LayoutInflater) FriendsProfileActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Stays -1 until the current row is reached. After that it holds that row's index, and
            // later rows compare against it to know they come after the current step.
            int currentIndex=-1;
            float[] outerRadius;
            for(int i=0;i<result.rivalry_meterdata.size();i++)
            {


                View convertView=inflater.inflate(R.layout.dailog_rivalry_meter_raw, null);

                Utils.applyFontFace(FriendsProfileActivity.this, convertView);

                TextView txtGameName = (TextView) convertView.findViewById(R.id.txtGameName);
                LinearLayout llTopView = (LinearLayout) convertView.findViewById(R.id.llTopView);
                TextView txtGameCount = (TextView) convertView.findViewById(R.id.txtGameCount);
                ImageView imgDude = (ImageView) convertView.findViewById(R.id.imgDude);

                txtGameName.setText(result.rivalry_meterdata.get(i).title);

                ProgressBar llBeltColorProgress = (ProgressBar) convertView.findViewById(R.id.llBeltColorProgress);


                // Rounded corners of radius 10 on every corner for the two base layers.
                outerRadius=new float[]{10, 10, 10, 10, 10, 10, 10, 10};

                ShapeDrawable red1 = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
                ShapeDrawable grey1 = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));


                // the current, unfinished step keeps its right edge square
                outerRadius=result.rivalry_per<100 && result.rivalry_meterdata.get(i).iscurrent.equals("1")?
                        new float[]{10, 10, 0, 0, 0, 0, 10, 10}:new float[] { 10, 10, 10, 10, 10, 10, 10,10};
                ShapeDrawable barColor1 =new ShapeDrawable(new RoundRectShape(outerRadius, null, null));

                // The current step: its fill uses this row's status color and shows the real
                // percentage. The same color becomes the finished stroke of both arcs.
                if(result.rivalry_meterdata.get(i).iscurrent.equals("1")){

                    red1.getPaint().setColor(Color.parseColor("#66BABABA"));
                    grey1.getPaint().setColor(Color.parseColor("#00000000"));
                    barColor1.getPaint().setColor(Color.parseColor(statusColorCode[i]));
                    progressBar.setFinishedStrokeColor(Color.parseColor(statusColorCode[i]));
                    arcprogressBar.setFinishedStrokeColor(Color.parseColor(statusColorCode[i]));
                    // With a width scale of 1 and height scale -1, the fill's width follows the
                    // progress level and its height is not scaled, so the bar grows from the left.
                    ScaleDrawable scaleProgressBarColor = new ScaleDrawable(barColor1, Gravity.LEFT, 1, -1);
                    LayerDrawable ldp =
                            new LayerDrawable(new Drawable[]{red1, grey1,scaleProgressBarColor });
                    // These ids let the ProgressBar find the background, secondary and progress
                    // layers and set the level of each.
                    ldp.setId(0, android.R.id.background);
                    ldp.setId(1, android.R.id.secondaryProgress);
                    ldp.setId(2, android.R.id.progress);
                    llBeltColorProgress.setProgressDrawable(ldp);
                    // Truncated toward zero, e.g. a rivalry_per of 62.5 fills the current row to
                    // 62.
                    llBeltColorProgress.setProgress(Double.valueOf(result.rivalry_per).intValue());
                    imgDude.setColorFilter(Color.parseColor(statusColorCode[i]));
                    // The icon on the current row appears only once rivalry_per reaches 100.
                    imgDude.setVisibility(result.rivalry_per>=100 ? View.VISIBLE:View.INVISIBLE);
                    currentIndex=i;
                }else{

                    // Example with the current step at row 2: rows 0 and 1 still see currentIndex
                    // -1 and get their status colors, while row 3 sees 2 < 3 and gets transparent
                    // base layers with the #66BABABA fill.
                    red1.getPaint().setColor(Color.parseColor(currentIndex==-1||currentIndex>=i?"#66BABABA":"#00000000"));
                    grey1.getPaint().setColor(Color.parseColor(currentIndex==-1||currentIndex>=i?"#66BABABA":"#00000000"));
                    barColor1.getPaint().setColor(Color.parseColor(currentIndex==-1 ||currentIndex>=i?statusColorCode[i]:"#66BABABA"));

                    ScaleDrawable scaleProgressBarColor = new ScaleDrawable(barColor1, Gravity.LEFT, 1, -1);
                    LayerDrawable ldp =
                            new LayerDrawable(new Drawable[]{red1, grey1,scaleProgressBarColor });
                    ldp.setId(0, android.R.id.background);
                    ldp.setId(1, android.R.id.secondaryProgress);
                    ldp.setId(2, android.R.id.progress);
                    llBeltColorProgress.setProgressDrawable(ldp);
                    // Steps other than the current one always show a completely filled bar; only
                    // the colors set above mark them as before or after the current step.
                    llBeltColorProgress.setProgress(100);
                    imgDude.setColorFilter(Color.parseColor(statusColorCode[i]));
                    // The icon is hidden only on rows after the current step and shown on every
                    // row before it.
                    imgDude.setVisibility(currentIndex!=-1&&currentIndex<i?View.INVISIBLE:View.VISIBLE);
                }

                rivaleyListListll.addView(convertView);
            }


            // The dialog is made full screen here but is not shown; the meter tap in onClick shows
            // it.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogRivalry.getWindow().getAttributes());

            lp.width=WindowManager.LayoutParams.MATCH_PARENT;
            lp.height= WindowManager.LayoutParams.MATCH_PARENT;

            dialogRivalry.getWindow().setAttributes(lp);

        }
    }
}
