/*
 * Runs a tutorial question screen. onCreate copies the question info and task list from
 * TutorialStartActivity's static fields, derives animation waypoints from the screen width, wires
 * the buttons, and then loads the first question fragment into R.id.fragment through
 * sendToNextStep. That method loads QuestionTaskFragment or QuestionTutorialFragment depending on
 * the IS_TASK intent extra, and it passes currentKey as a string argument. Shared state lives in
 * static fields such as context, imgSlogan, imgPanelty, txtPanelty, llQuestionBg and
 * isNeedToSendNextTask, and onDestroy clears them only for the current instance. The Home button
 * and the back key both open an exit confirmation dialog.
 */
package com.calbenia.activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Utils;
import com.calbenia.model.LiveGameTaskResult;
import com.calbenia.model.PracticeQuestionInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class TutorialQuestionActivity extends FragmentActivity implements OnClickListener{

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older instance does not wipe a newer one's reference.
	 */
	public static TutorialQuestionActivity context;
	RelativeLayout mainLayout;
	private ImageView ivHome = null;
	AnimationDrawable frameAnimation;
	ImageView imgView = null, imgView1 = null;
	
	
	RelativeLayout rltutorialView = null;
	ImageView imgTutorial = null;
	TextView btnTryAgain = null;
	/**
	 * width1 to width5 are x positions used as waypoints by animate1. For a 1080 px wide screen
	 * they come to about 207.7, 385.7, 568.4, 720 and 930.
	 */
	float width1;
	float width2;
	float width3;
	float width4;
	float width5;
	float width;
	public RelativeLayout topFram;
	public int devicewidth = 0;
	public int deviceheight = 0;
	/**
	 * When true, both the Try Again button and onResume load the next fragment. sendToNextStep
	 * resets it to false.
	 */
	public static boolean isNeedToSendNextTask = false;
	public static ImageView imgSlogan = null;
	private TextView tvYesDialog = null, tvCancelDialog = null;
	public static RelativeLayout imgPanelty = null;
	public static TextView txtPanelty = null;
	public static int points = 0;
	public static LinearLayout llQuestionBg = null;
	private Chronometer timer = null;
	/**
	 * Holds base minus now at the moment the timer stops, which is zero or negative. Adding it
	 * back to the current time on restart resumes the count. For example, stopping at 30 s stores
	 * -30000, so the display picks up again at 0:30.
	 */
	long timeWhenStopped;
	private Dialog dialog = null;
	public ImageView imgSuccessQuestion = null;
	public TextView btnGotIt = null;
	public boolean isTimerStop = false;
	
	public PracticeQuestionInfoResponse practiceQuestionInfoResponse = null;
	public List<LiveGameTaskResult> task = null;
	String strUserID = "";
	/**
	 * Handed to each new fragment as the string argument "Key".
	 */
	public int currentKey = 0;
	private boolean isTask = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activty_tutorial_question);
		Utils.applyFontFace(TutorialQuestionActivity.this, findViewById(android.R.id.content).getRootView());
		context = this;
		practiceQuestionInfoResponse = new PracticeQuestionInfoResponse();
		// Falls back to a new, empty response when the start activity has none.
		if (TutorialStartActivity.practiceQuestionInfoResponse != null) {
			practiceQuestionInfoResponse = TutorialStartActivity.practiceQuestionInfoResponse;
		}
		task = new ArrayList<>();
		task.addAll(TutorialStartActivity.task);
		initialization();
		
		
	}
	
	/**
	 * Kept so that the Got It handler can restart this fragment's timer. It is assigned only on
	 * the non-task path.
	 */
	QuestionTutorialFragment questionTutorialFragment = null;
	
	public void sendToNextStep() {
		// IS_TASK is read again on every call and saved in isTask, which the Got It handler also
		// checks.
		isTask = getIntent().getBooleanExtra("IS_TASK", false);
		
		// Cleared before the fragment is replaced so that a later onResume does not load the same
		// step a second time.
		isNeedToSendNextTask = false;
		if (!isTask) {
			questionTutorialFragment = new QuestionTutorialFragment();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			
			bundle.putString("Key", String.valueOf(currentKey));
			questionTutorialFragment.setArguments(bundle);
			
			// Only the entering fragment animates. The transaction is not added to the back stack,
			// so the pop animation has nothing to play on.
			transaction.setCustomAnimations(R.animator.slide_in, 0, R.animator.slide_out, 0);
			transaction.replace(R.id.fragment, questionTutorialFragment);
			transaction.commit();
		} else {
			QuestionTaskFragment fragment = new QuestionTaskFragment();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			
			bundle.putString("Key", String.valueOf(currentKey));
			fragment.setArguments(bundle);
			
			transaction.setCustomAnimations(R.animator.slide_in, 0, R.animator.slide_out, 0);
			transaction.replace(R.id.fragment, fragment);
			transaction.commit();
		}
	}
	
	private void initialization() {
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			devicewidth = displayMetrics.widthPixels;
			// Height is three quarters of the width, so 1080 gives 810. The fallbacks of 750 and
			// 600 apply only when the width is zero or less.
			deviceheight = (devicewidth * 3 / 4);

			devicewidth = (devicewidth > 0) ? devicewidth : 750;
			deviceheight = (deviceheight > 0) ? deviceheight : 600;
			width1 = (float) (displayMetrics.widthPixels / 5.2);
			width2 = (float) (displayMetrics.widthPixels / 2.8);
			width3 = (float) (displayMetrics.widthPixels / 1.9);
			width4 = (float) (displayMetrics.widthPixels / 1.5);
			width5 = (float) (displayMetrics.widthPixels - 150);
			width = displayMetrics.widthPixels;
			points = 0;
			
			Window w = getWindow();
			// The status bar color is set only on API 21 and above. The flag changes are applied
			// on every version.
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (Build.VERSION.SDK_INT >= 21) {
				w.setStatusBarColor(getResources().getColor(R.color.bl));
			}
			
			
			rltutorialView = (RelativeLayout) findViewById(R.id.rltutorialView);
			imgTutorial = (ImageView) findViewById(R.id.imgTutorial);
			btnTryAgain = (TextView) findViewById(R.id.btnTryAgain);
			llQuestionBg = (LinearLayout) findViewById(R.id.llQuestionBg);
			imgPanelty = (RelativeLayout) findViewById(R.id.llTutorialView);
			txtPanelty = (TextView) findViewById(R.id.txtPanelty);
			mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
			ivHome = (ImageView) findViewById(R.id.ivHome);
			timer = (Chronometer) findViewById(R.id.tvTimerMain);
			imgView = (ImageView) findViewById(R.id.animationImage);
			imgView1 = (ImageView) findViewById(R.id.animationImage1);
			imgSlogan = (ImageView) findViewById(R.id.imgSlogan);
			btnGotIt = (TextView) findViewById(R.id.btnGotIt);
			// The penalty panel is preset to the incorrect image with Try Again text, and its
			// penalty text is hidden.
			imgSlogan.setImageResource(R.drawable.ic_pannalty_incorrect_tutorial);
			btnGotIt.setText(getResources().getString(R.string.Try_Again));
			txtPanelty.setVisibility(View.GONE);
			btnGotIt.setOnTouchListener(new PressedStateOnTouchListener(btnGotIt.getAlpha()));
			
			
			btnGotIt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgPanelty.setVisibility(View.GONE);
					// Hides the penalty panel. The fragment timer restarts only in tutorial mode,
					// and only once a tutorial fragment has been created.
					if (!isTask && questionTutorialFragment != null) {
						questionTutorialFragment.restartTimer();
					}
				}
			});
			
			btnTryAgain.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Hides the tutorial overlay. The next step loads only if something has
						// set isNeedToSendNextTask.
						rltutorialView.setVisibility(View.GONE);
						// next step
						if (isNeedToSendNextTask) {
							sendToNextStep();
						}
						
				}
			});
			
			imgSuccessQuestion = (ImageView) findViewById(R.id.imgSuccessQuestion);
			
			ivHome.setOnClickListener(this);
			ivHome.setOnTouchListener(new PressedStateOnTouchListener(ivHome.getAlpha()));
			ivHome.setClickable(false);
			topFram = (RelativeLayout) findViewById(R.id.topFram);
		
			strUserID = "0";
			ivHome.setClickable(true);
			// The first fragment is loaded last. Any exception thrown above it is caught and
			// printed, which skips this load.
			sendToNextStep();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keys 1 to 4 slide the image between consecutive waypoints. Any other key, including 0 or 5
	 * and above, slides it from width4 to width5. Each slide lasts 5 seconds while the background
	 * frame animation plays.
	 */
	public void animate1(int key) {
		try {
			imgView1.setVisibility(View.GONE);
			imgView.setBackgroundResource(R.drawable.frame_animation);
			TranslateAnimation anim;
			if (key == 1) {
				anim = new TranslateAnimation(0, width1, 0, 0);
			} else if (key ==2) {
				anim = new TranslateAnimation(width1, width2, 0, 0);
			} else if (key == 3) {
				anim = new TranslateAnimation(width2, width3, 0, 0);
			} else if (key == 4) {
				anim = new TranslateAnimation(width3, width4, 0, 0);
			} else {
				anim = new TranslateAnimation(width4, width5, 0, 0);
			}
			anim.setDuration(5000);

			anim.setFillAfter(true);// Leave the image at end point

			imgView.startAnimation(anim);
			// The cast requires frame_animation to inflate as an AnimationDrawable. A
			// ClassCastException would be caught below.
			frameAnimation = (AnimationDrawable) imgView.getBackground();
			frameAnimation.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startTimer() {
		isTimerStop = false;
		timer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
		timer.start();
	}
	
	public void stopTimer() {
		isTimerStop = true;
		// Records how far the base lies behind the current time so that startTimer can restore it.
		timeWhenStopped = timer.getBase() - SystemClock.elapsedRealtime();
		timer.stop();
	}
	
	public void homeClick() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_exit_game);
		Utils.applyFontFace(TutorialQuestionActivity.this, dialog.findViewById(android.R.id.content).getRootView());
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so the dialog closes only through Yes or Cancel.
		dialog.setCancelable(false);
		tvYesDialog = (TextView) dialog.findViewById(R.id.tvYes);
		tvYesDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clears the skill-game flag and the pending next step before finishing, so that
				// neither carries over.
				TutorialStartActivity.isSkillGame = false;
				isNeedToSendNextTask = false;
				finish();
			} 
		});
		
		tvCancelDialog = (TextView) dialog.findViewById(R.id.tvCancel);
		tvCancelDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	
	public void setTimer() {
		final long start = SystemClock.elapsedRealtime();
		final long base = timer.getBase();
		// Elapsed time is now minus the chronometer base. It is split into hours, minutes and
		// seconds and then recombined, which drops the sub-second part. For example, 3,725,400 ms
		// becomes 1 h 2 m 5 s and is stored as 3,725,000.
		long countInMS = (int) (start - base);
		int millis = (int) (countInMS);

		int hr = millis / 3600000;
		millis = millis - hr * 3600000;
		int mn = millis / 60000;
		millis = millis - mn * 60000;
		int sec = millis / 1000;
		Utils.setSharedPreLong(TutorialQuestionActivity.this, "Game_Single_Time", hr*60*60*1000+mn*60*1000+sec*1000);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHome:
			homeClick();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back shows the exit dialog instead of closing the activity straight away.
		homeClick();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			Utils.hideKeyBoard(context, getWindow().getCurrentFocus());
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Static views are released only if no newer instance has replaced context.
		if (context == this) {
			context = null;
			imgSlogan = null;
			imgPanelty = null;
			txtPanelty = null;
			llQuestionBg = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads a pending next step when the activity returns to the foreground. Because
		// sendToNextStep resets the flag, the step loads only once.
		if (isNeedToSendNextTask) {
			sendToNextStep();
		}
	}
	
	
	public void showTutorial(boolean forTask) {
		// Show Tutorial 
		rltutorialView.setVisibility(View.VISIBLE);
		// forTask chooses between the task and tutorial time-up images.
		imgTutorial.setImageResource((forTask)?R.drawable.ic_time_up_task_tutorial:R.drawable.ic_time_up_tutorial);
	}
}
