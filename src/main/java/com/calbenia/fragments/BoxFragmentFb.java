/*
 * Runs one timed mini-game task inside FbGameActivity and then hands control to the next screen.
 * onCreateView reads the "key" and optional "pckey" arguments and picks the task from the
 * activity's game model. performTask then dispatches on the task name to one of five games:
 * scratch-to-reveal, shape or colour matching, sequence ordering, a puzzle, or breaking moving
 * boxes. All games share solvedCount, isCompleteTaskValue and isNextTask, and each ends by calling
 * fragmentsPCGame when pckey is set, or fragmentsLiveGame otherwise. Those methods report the
 * streak, then replace this fragment with QuestionTwoFragment or, for key "5", open
 * CongratsActivity. Two CountDownTimer subclasses run alongside: one limits the whole task, and
 * one freezes input after a wrong box.
 */
package com.calbenia.fragments;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calbenia.R;
import com.calbenia.activities.CongratsActivity;
import com.calbenia.activities.FbGameActivity;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.model.LiveGameResult;
import com.calbenia.model.LiveGameTaskResult;
import com.calbenia.model.PendingChallengeGameResponseModel;
import com.calbenia.scratchView.ScratchImageView;
import com.rp.puzzle.view.PuzzleView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the shared touch listener for every draggable piece and scratch surface; onTouch routes
 * each event by view id.
 */
public class BoxFragmentFb extends Fragment implements OnTouchListener {
	TextView tvTitle;
	LinearLayout linearSequence, imgSquareBig,
			imgTriangleBig, imgRoundBig, imgSquareRadiusBig,
			toplinear;
	RelativeLayout llTitleTop;

	ImageView imgSquareRadiusSmall, imgSquareSmall, imgTriangleSmall,icGameIcon,
			imgRoundSmall;
	Button defaultBreakBox, button1, button2, button3, button4, button5,
			button6, button7, button8;
	ImageView imgButton1, imgButton2, imgButton3, imgButton4, imgButton5,
			imgButton6, imgButton7, imgButton8, img11, img22, img33, img44,
			img55, img66, img77, img88;
	LinearLayout llImgButton1, llImgButton2, llImgButton3, llImgButton4,
			llImgButton5, llImgButton6, llImgButton7, llImgButton8,
			llButton1, llButton2, llButton3, llButton4, llButton5, llButton6,
			llButton7, llButton8;
	LinearLayout rlPuzzle;
	PuzzleView puzzleView;
	RelativeLayout mainLayout, rlColorMatch;
	private LinearLayout llTitle;
	RelativeLayout.LayoutParams params;
	View view;
	/**
	 * Created only in the breaking-box branch of performTask; CounterClass walks it to re-enable
	 * the boxes.
	 */
	ArrayList<TextView> allBreakBoxView = null;
	/**
	 * randomNumberOfBox counts white boxes. speedValue and speedValueminus are both a direction
	 * and a step factor, so each step moves 2×±2 = ±4 px. boxSpeed is the repost delay in ms.
	 * count_sequence names the dragged sequence piece (1–8 text, 11–88 image), and count names the
	 * dragged small shape (1–4). solvedCount holds progress, and 5 means done.
	 */
	int randomNumberOfBox, speedValue = 2, speedValueminus = -2, boxSpeed = 0,
			currentTaskPos, count_sequence = 0, count = 0, solvedCount = 0;
	MediaPlayer mp;
	Vibrator vibrator;
	int boxSquareValue;
	/**
	 * Set once a handover has started, and again in onDestroy. It stops every box move loop and
	 * makes later calls to the handover methods return at once.
	 */
	boolean isNextTask = false;
	LiveGameTaskResult liveGameTaskResult = null;
	String strTaskImage, key, pckey;
	Button button11, button22, button33, button44, button55, button66, button77,
			button88;
	FrameLayout rlScratch;
	ScratchImageView scratch_image;
	int deviceHeight = 0;
	int deviceWidth = 0;
	private Bitmap scrateBitmap = null;
	float lastY = 0;
	FragmentManager fm;
	FragmentTransaction ft;

	/**
	 * Starting colour index for the shape game. The loops in setShapeGameUI advance it in place.
	 */
	int randomIndex = 0;

	/**
	 * isFreezApp blocks box taps during the red-box penalty. isDropped is cleared when a drag
	 * starts and set on drop or drag end, so only the first drag-end listener puts a piece back.
	 */
	boolean isFreezApp = false, isDropped = false;
	CounterClass counterClass = null;
	/**
	 * The handler and runnable that blink the penalty counter. CounterClass replaces both, and
	 * onFinish and onDestroy remove the runnable.
	 */
	Handler handlerPanelty = new Handler();
	Runnable paneltyRunable = null;
	/**
	 * While false, the timer pulse animation re-arms itself and the penalty blink keeps looping.
	 */
	public boolean isTimesUp = false;
	/**
	 * Whole penalty seconds left, as text. CounterClass.onTick rewrites it and the blink runnable
	 * displays it.
	 */
	public String timeCountDown = "3";
	private TextView tvTimer = null, tvTimesUp = null;
	private RelativeLayout llTimerView = null;
	/**
	 * Task length in ms before the extra time-up phase. performTask overwrites it per game.
	 */
	long taskTime = 15000;

	/**
	 * Longest item name in the sequence task. Both text-size rules read it, so every piece shrinks
	 * together when one name is long.
	 */
	int maxlenght = 0;
	CounterTotalTaskTimeClass counterTotalTaskTimeClass = null;
	AudioManager am = null;
	/*
	 * isCompleteTaskValue: -1 for not completed task, 0 for successful
	 * attempt, 1 for failed attempt
	 */
	int isCompleteTaskValue = -1, viewofBoxLayoutHeight, viewofBoxLayoutWidth;
	boolean isDynamicHeightGet = false;

	/**
	 * Sets up the views, resolves which task this fragment plays, and starts it. If the model or
	 * task cannot be found, it only shows a toast and returns the bare layout, with no timer
	 * running.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		view = inflater.inflate(R.layout.box_fragment, container, false);
		// Water background animation is switched off while a task is shown; both handover methods
		// switch it off again.
		Utils.applyFontFace(getActivity(), view);
		Utils.setFullBgOfWaterAnimation(getActivity(), false);

		 /* Device size, used to place the boxes */
		 DisplayMetrics metrics = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 deviceWidth = metrics.widthPixels;
		 deviceHeight = metrics.heightPixels;

		// The activity's question background is made fully transparent so the task layout shows
		// through; the time-up phase and timer end do the same.
		FbGameActivity.llQuestionBg.setAlpha(0);

		// Must follow the inflate, because initilization looks every view up through the view
		// field.
		initilization();


		Utils.hideKeyBoard(getActivity(), getView());
		// The box-break sound, played in setBrakBox and released in onDestroy; its volume is set
		// to 35%.
		mp = MediaPlayer.create(getActivity(), R.raw.box);
		mp.setVolume(.35f, .35f);
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		Bundle data = getArguments();
		key = data.getString("key");
		pckey = data.getString("pckey");
		// key is the 1-based task number, so key "3" selects index 2. A missing or non-numeric key
		// throws here.
		currentTaskPos = Integer.parseInt(key) - 1;

		if (((FbGameActivity) getActivity()).generalGameResponseModel == null) {
			Utils.showToastMessage(getActivity(),
					"Questions could not be loaded", false);
			return view;
		}
		// For either model type, the questions list is preferred over the task list, and the task
		// is the first entry of the chosen element.
		if (((FbGameActivity) getActivity()).generalGameResponseModel instanceof LiveGameResult) {
			LiveGameResult liveGameResult = (LiveGameResult) ((FbGameActivity) getActivity()).generalGameResponseModel;
			if (liveGameResult.questions != null
					&& !liveGameResult.questions.isEmpty()) {
				liveGameTaskResult = liveGameResult.questions.get(
						currentTaskPos).task.get(0);
			} else if (liveGameResult.task != null
					&& !liveGameResult.task.isEmpty()) {
				liveGameTaskResult = liveGameResult.task.get(currentTaskPos).task
						.get(0);

			}
		} else if (((FbGameActivity) getActivity()).generalGameResponseModel instanceof PendingChallengeGameResponseModel) {
			PendingChallengeGameResponseModel pendingChallengeGameResponseModel = (PendingChallengeGameResponseModel) ((FbGameActivity) getActivity()).generalGameResponseModel;
			if (pendingChallengeGameResponseModel.questions != null
					&& !pendingChallengeGameResponseModel.questions.isEmpty()) {
				liveGameTaskResult = pendingChallengeGameResponseModel.questions
						.get(currentTaskPos).task.get(0);
			} else if (pendingChallengeGameResponseModel.task != null
					&& !pendingChallengeGameResponseModel.task.isEmpty()) {
				liveGameTaskResult = pendingChallengeGameResponseModel.task
						.get(currentTaskPos).task.get(0);

			}
		}

		// Without a task there is nothing to time or play, so setup stops before isTask and the
		// activity's id are set.
		if (liveGameTaskResult == null) {
			Utils.showToastMessage(getActivity(), "Game could not be started",
					false);
			return view;
		}
		((FbGameActivity) getActivity()).isTask = true;
		((FbGameActivity) getActivity()).id = Integer
				.parseInt(liveGameTaskResult.id);

		// Task id "6" is not played: solvedCount 5 lets the handover pass its check at once.
		// Because isCompleteTaskValue stays -1, no streak change is reported. Here a PC game also
		// needs a non-empty pckey.
		if (liveGameTaskResult.id.equalsIgnoreCase("6")) {
			isCompleteTaskValue = -1;
			solvedCount = 5;

			if (pckey != null && !pckey.equalsIgnoreCase("")) {
				fragmentsPCGame();
			} else {
				fragmentsLiveGame();
			}

		} else {

			performTask();

		}

		return view;
	}

	/**
	 * Sets up the scratch game. A preloaded bitmap is used directly; otherwise Glide fetches the
	 * image. Either way, the bitmap goes into scratch_image and the frame is shown. Touches on
	 * rlScratch, the title and the activity's top frame all reach onTouch, which turns them into
	 * strokes on the image.
	 */
	private void loadImage() {
		if (liveGameTaskResult.name.equalsIgnoreCase("remove image")) {
			rlScratch.setOnTouchListener(this);
			// The title and the activity's top frame also scratch, so strokes may begin above the
			// image; onTouch limits how far above.
			tvTitle.setOnTouchListener(this);
			if (FbGameActivity.context != null)
				((FbGameActivity) FbGameActivity.context).topFram
						.setOnTouchListener(this);
			/*
			 * this is for task which are preload
			 */
			if (liveGameTaskResult.imgetTaskBitmap != null) {
				scrateBitmap = liveGameTaskResult.imgetTaskBitmap.bitmap;
				scratch_image.setScratchBitmap(scrateBitmap);
				rlScratch.setVisibility(View.VISIBLE);

				Utils.dismissCustomDailog();

			} else {

				if (strTaskImage != null && !strTaskImage.isEmpty()) {
					// Spaces in the URL are percent-encoded before loading; other characters are
					// passed as they are.
					strTaskImage = strTaskImage.replaceAll(" ", "%20");
					// A hand-written Target receives the decoded bitmap. Only onResourceReady and
					// getSize do anything; if the load fails, rlScratch stays hidden and the task
					// ends through the total timer.
					Glide.with(getActivity()).asBitmap().load(strTaskImage)
							.into(new Target<Bitmap>() {

								@Override
								public void onStop() {

								}

								@Override
								public void onStart() {

								}

								@Override
								public void removeCallback(
										SizeReadyCallback cb) {

								}

								@Override
								public void onResourceReady(Bitmap resource,
										Transition<? super Bitmap> transition) {
									scrateBitmap = resource;

									scratch_image
											.setScratchBitmap(scrateBitmap);
									rlScratch.setVisibility(View.VISIBLE);

									Utils.dismissCustomDailog();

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
								public void onDestroy() {

								}

								@Override
								public void getSize(SizeReadyCallback cb) {
									// Reporting SIZE_ORIGINAL tells Glide to deliver the full-size
									// bitmap rather than one scaled to a view.
									cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
								}

								@Override
								public Request getRequest() {
									return null;
								}

								@Override
								public void setRequest(Request request) {

								}
							});

				}
			}
		}

		// The reveal listener is registered even when the task is not "remove image". Only
		// onRevealed acts, marking the task a success and handing over.
		scratch_image.setRevealListener(new ScratchImageView.IRevealListener() {

			@Override
			public void onRevealPercentChangedListener(
					ScratchImageView imageView, float percent) {
			}

			@Override
			public void onRevealed(ScratchImageView image) {
				isCompleteTaskValue = 0;
				solvedCount = 5;

				if (pckey != null)
					fragmentsPCGame();
				else
					fragmentsLiveGame();

			}
		});

	}


	Handler handlerAnimation = new Handler();
	boolean isZoomIn = true;

	/**
	 * Gets the puzzle image, from the preloaded bitmap or a Glide download, and passes it to
	 * createPuzzle. Completion starts the zoom animation, which later hands over.
	 */
	private void playpuzzle() {

		String image1 = this.liveGameTaskResult.image;
		// The URL is percent-encoded for spaces; a null image throws here before any branch.
		final String url = image1.replaceAll(" ", "%20");
		// With a preloaded holder whose bitmap is null, nothing loads and no puzzle is built.
		if (liveGameTaskResult.imgetTaskBitmap != null) {
			scrateBitmap = liveGameTaskResult.imgetTaskBitmap.bitmap;
			if (scrateBitmap != null) {
				createPuzzle();
			}
		} else {
			if (url != null && !url.isEmpty()) {
				Glide.with(getActivity()).asBitmap().load(url)
						.into(new Target<Bitmap>() {

							@Override
							public void onStop() {

							}

							@Override
							public void onStart() {

							}

							@Override
							public void removeCallback(SizeReadyCallback cb) {

							}

							@Override
							public void onResourceReady(Bitmap resource,
									Transition<? super Bitmap> transition) {
								scrateBitmap = resource;
								if (scrateBitmap != null) {
									createPuzzle();
								}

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
							public void onDestroy() {

							}

							@Override
							public void getSize(SizeReadyCallback cb) {
								// Full-size bitmap, as in loadImage, so the puzzle is cut from the
								// original pixels.
								cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
							}

							@Override
							public Request getRequest() {
								return null;
							}

							@Override
							public void setRequest(Request request) {

							}
						});

			}
		}

		puzzleView.setOnCompleteListener(new PuzzleView.OnCompleteListener() {
			@Override
			public void onComplete() {
				// The 1 ms post moves the animation off the completion callback; the runnable then
				// reposts itself for its second half.
				handlerAnimation.postDelayed(puzzelAnimationRunnable,1);

			}
		});

	}

	/**
	 * Builds the puzzle from the bitmap plus the task's piece count and sequence. Any exception is
	 * logged and its message shown as a toast, leaving the timer to end the task.
	 */
	private void createPuzzle() {
		try {
			puzzleView.createPuzzle(scrateBitmap,
					liveGameTaskResult.pices,
					liveGameTaskResult.sequence);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Starts the current game and the total task timer. Each game's view setup runs 1000 ms after
	 * this call, but the timer starts at the end of this method, so that second counts against the
	 * task.
	 */
	public void performTask() {
		strTaskImage = liveGameTaskResult.image;
		Log.e("TITLE BEFORE >>> ", liveGameTaskResult.title);
		// dragDrop picks shape matching by comparing the title with "Match by shape", so this
		// rename must stay in step with that check.
		if (liveGameTaskResult.title.equalsIgnoreCase("Move the shape (using touch) to the container of its shape"))
            liveGameTaskResult.title = "Match by shape";
		tvTitle.setText(liveGameTaskResult.title);
		Log.e("=getTask:= TITLE >>> ", liveGameTaskResult.title);
		Log.e("=performTask: NAME >>> ", liveGameTaskResult.name);

		// Scratch and breaking-box tasks get 10 s and all others 15 s, before the puzzle and box
		// branches below override it.
		taskTime = !liveGameTaskResult.name
				.equalsIgnoreCase("remove image")
				&& !liveGameTaskResult.name.equalsIgnoreCase("breaking box") ? 15000 : 10000;
		Handler h = new Handler();
		 /* Title slide-in animation */
		 Animation animSlide=AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
		 // The title slides in while the delayed setup below waits.
		 llTitle.startAnimation(animSlide);

		if (liveGameTaskResult.name.equalsIgnoreCase("remove image")) {
			icGameIcon.setImageResource(R.drawable.ic_erase);
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadImage();
				}
			}, 1000);

		} else if (liveGameTaskResult.name.equalsIgnoreCase("color ball")) {
			icGameIcon.setImageResource(R.drawable.ic_match_shape);
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					setShapeGameUI(view);
					// The setup itself counts as one of the five, so four correct drops raise
					// solvedCount from 1 to 5 and finish the game.
					solvedCount += 1;
				}
			}, 1000);

		} else if (liveGameTaskResult.name.equalsIgnoreCase("sequence")) {

			icGameIcon.setImageResource(R.drawable.ic_arrang_sequance);
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					linearSequence.setVisibility(View.VISIBLE);
					if  (pckey != null) setCount_sequence_challenge(true);
					else {
						setCount_sequence_challenge(false);
					}

				}
			}, 1000);

		} else if (liveGameTaskResult.name.equalsIgnoreCase("Puzzle")) {

			// Six-piece puzzles get 20 s; any other piece count keeps 15 s.
			taskTime = liveGameTaskResult.pices == 6 ? 20000 : 15000;
			icGameIcon.setImageResource(R.drawable.ic_puzzle);
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					rlPuzzle.setVisibility(View.VISIBLE);
					playpuzzle();

				}
			}, 1000);

		} else {
			/*
			 * if this task is the breaking box task then set data.
			 */
			allBreakBoxView = new ArrayList<TextView>();
			Random random = new Random();

			// A missing or non-positive tapping time falls back to 5 s per box.
			if (liveGameTaskResult.box_tapping_time <= 0) {
				liveGameTaskResult.box_tapping_time = 5;
			}

			// Picks a white-box count between min_whitebox and max_whitebox inclusive. With min 3
			// and max 5, nextInt(3) yields 0–2, giving 3–5. max_whitebox below min_whitebox makes
			// nextInt throw.
			randomNumberOfBox = random.nextInt(liveGameTaskResult.max_whitebox + 1 - liveGameTaskResult.min_whitebox)
							+ liveGameTaskResult.min_whitebox;


			// A zero or negative draw falls back to 2 white boxes and at least 1 red box.
			if (randomNumberOfBox <= 0) {
				randomNumberOfBox = 2;
				liveGameTaskResult.num_of_red_box = liveGameTaskResult.num_of_red_box <= 0 ? 1 : liveGameTaskResult.num_of_red_box;
			}

			// Time scales with the box count. With 3 white, 2 red and 5 s per box, the task gets
			// (3+2)×5×1000 = 25000 ms.
			taskTime = (randomNumberOfBox + liveGameTaskResult.num_of_red_box) * liveGameTaskResult.box_tapping_time * 1000;

			icGameIcon.setImageResource(R.drawable.ic_brak_box);

			// Audio focus is requested only when the sound preference reads "SOUNDS". The handover
			// methods release it under the same condition; onDestroy releases it whenever am is
			// set.
			if (Utils.getSharedPreString(getActivity(),
					"SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
				am = (AudioManager) getActivity().getSystemService(
						Context.AUDIO_SERVICE);
				am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);

			}

			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					mainLayout.setVisibility(View.VISIBLE);
					// Posting to mainLayout runs the placement after layout, so getWidth and
					// getHeight return measured sizes.
					mainLayout.post(new Runnable() {
						@Override
						public void run() {
							try {

								// Box side in px is the template button's width, capped at 130.
								boxSquareValue = Math.min(defaultBreakBox.getWidth(), 130);
								isDynamicHeightGet = false;
								viewofBoxLayoutWidth = Math.min(
										mainLayout.getWidth(),
										view.getWidth());
								// The play area is the smaller of the box layout and the root
								// view, with 200 px taken off the root height.
								viewofBoxLayoutHeight = Math.min(
										mainLayout.getHeight(),
										view.getHeight() - 200);

								// If the layout is not measured yet, the screen size is used; the
								// height drops the title bar plus 200 px.
								if (viewofBoxLayoutHeight <= 0
										|| viewofBoxLayoutWidth <= 0) {

									viewofBoxLayoutWidth = Math.max(
											deviceWidth,
											viewofBoxLayoutWidth);
									viewofBoxLayoutHeight = Math
											.max(deviceHeight
													- llTitleTop.getHeight()
													- 200,
													viewofBoxLayoutHeight);
								}

								// The first randomNumberOfBox boxes are white (tag "1") and the
								// rest are red (tag "2"); setBrakBox reads these tags.
								for (int i = 0; i < (randomNumberOfBox + liveGameTaskResult.num_of_red_box); i++) {

									Random r = new Random();
									// Start positions keep the whole box inside the area. If the
									// area is smaller than a box, the bound is not positive and
									// nextInt throws; the catch below ends placement.
									int xValue = r
											.nextInt(isDynamicHeightGet ? viewofBoxLayoutWidth
													: viewofBoxLayoutWidth
															- Math.max(
																	defaultBreakBox
																			.getWidth(),
																	boxSquareValue));
									int yValue = r
											.nextInt(isDynamicHeightGet ? viewofBoxLayoutHeight
													: viewofBoxLayoutHeight
															- Math.max(
																	defaultBreakBox.getHeight(),
																	boxSquareValue));

									TextView textView = new TextView(
											getActivity());

									textView.setHeight(boxSquareValue);
									textView.setWidth(boxSquareValue);

									textView.setX((xValue));
									textView.setY(yValue);

									textView.setTag(i < (randomNumberOfBox) ? "1"
											: "2");

									textView.setBackgroundResource(i < (randomNumberOfBox) ? R.drawable.wooden_box
											: R.drawable.wooden_red_box);

									// Only ACTION_DOWN breaks a box, and returning true consumes
									// the whole gesture.
									textView.setOnTouchListener(
											new OnTouchListener() {

												@Override
												public boolean onTouch(
														View v,
														MotionEvent event) {
													if (event.getAction() == MotionEvent.ACTION_DOWN) {
														setBrakBox((TextView) v);
														v.setClickable(false);
													}
													return true;
												}
											});

									/*
									 * random direction per axis, stored as "x#####y"
									 */
									textView.setTag(
											R.string.app_name,
											((r.nextInt(2) % 2 == 0) ? speedValue
													: speedValueminus)
													+ "#####"
													+ ((r
															.nextInt(2) % 2 == 0) ? speedValue
															: speedValueminus));

									allBreakBoxView.add(textView);

									mainLayout.addView(textView);

								}

								// Five posts, 1–5 ms apart, each start a move loop for every box.
								// Each box therefore runs five self-reposting loops at once,
								// taking five ±4 px steps per cycle on each axis.
								for (int i = 1; i <= 5; i++) {
									new Handler()
											.postDelayed(
													new Runnable() {

														@Override
														public void run() {
															for (TextView breakBoX : allBreakBoxView) {
																setAnimOfBreakBoX1(breakBoX);
															}
														}
													}, i);
								}

							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}

						}
					});
				}
			}, 1000);

		}
		/*
		 * Start task timer
		 */
		counterTotalTaskTimeClass = new CounterTotalTaskTimeClass(taskTime
				+ Constant.EXTRA_TIME_UP_TIME, 1000);
		counterTotalTaskTimeClass.start();

	}


	/**
	 * Moves one box a single step, bouncing off the area's edges, then reposts itself with a
	 * boxSpeed delay. The loop runs until isNextTask is set.
	 */
	private void setAnimOfBreakBoX1(final TextView breakBoX) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// Names are swapped: yValue holds the box's X and xValue holds its Y, and x_Value
				// and y_Value are the X and Y directions.
				float yValue = breakBoX.getX();
				float xValue = breakBoX.getY();

				// Directions come from the "x#####y" tag written at placement and rewritten after
				// each step.
				int x_Value = Integer.parseInt(breakBoX
						.getTag(R.string.app_name).toString().split("#####")[0]);
				int y_Value = Integer.parseInt(breakBoX
						.getTag(R.string.app_name).toString().split("#####")[1]);

				/**
				 * get view height dynamically first time it run
				 */

				if (!isDynamicHeightGet
						&& (breakBoX.getWidth() != 0 && breakBoX.getHeight() != 0)) {
					// The first time any measured box runs this, the shared bounds shrink by that
					// box's size, so edge checks compare the top-left corner. Only one shrink ever
					// happens for all boxes.
					viewofBoxLayoutHeight = viewofBoxLayoutHeight - breakBoX.getHeight();
					viewofBoxLayoutWidth = viewofBoxLayoutWidth - breakBoX.getWidth();

					isDynamicHeightGet = true;
				}

				// Looks one step ahead. At X = 3 with direction -2, 3 + 2×(-2) = -1 is not above
				// 0, so the direction flips to +2 before moving. Past the right bound, it flips to
				// -2.
				if (((speedValue * x_Value) + yValue) > (isDynamicHeightGet ? viewofBoxLayoutWidth
						: viewofBoxLayoutWidth
								- Math.max(
										defaultBreakBox.getWidth(),
										boxSquareValue))) {
					x_Value = speedValueminus;
				}
				if (((speedValue * x_Value) + yValue) <= 0) {
					x_Value = speedValue;
				}

				// Same rule on the Y axis against the height bound.
				if (((speedValue * y_Value) + xValue) > (isDynamicHeightGet ? viewofBoxLayoutHeight
						: viewofBoxLayoutHeight
								- Math.max(
										defaultBreakBox.getHeight(),
										boxSquareValue))) {
					y_Value = speedValueminus;
				}
				if (((speedValue * y_Value) + xValue) <= 0) {
					y_Value = speedValue;
				}

				// The possibly flipped directions are stored before moving, so the next step (from
				// any of the box's loops) starts from them.
				breakBoX.setTag(R.string.app_name, x_Value + "#####"
						+ y_Value);
				yValue = yValue + (speedValue * x_Value);

				xValue = xValue + (speedValue * y_Value);

				breakBoX.setX(yValue);
				breakBoX.setY(xValue);

				// Each loop reposts itself with a delay of boxSpeed (0) until the task hands over
				// or the fragment is destroyed, setting isNextTask.
				if (!isNextTask)
					setAnimOfBreakBoX1(breakBoX);
			}
		}, boxSpeed);

	}


	/**
	 * Looks up every view in the inflated layout and wires touch and drag listeners. Every drag
	 * target gets its own MyDragListenerSequence. Any exception is only printed, which leaves the
	 * later fields null.
	 */
	public void initilization() {
		try {
			 rlPuzzle = (LinearLayout) view
			 .findViewById(R.id.rlPuzzle);
			puzzleView = (PuzzleView) view.findViewById(R.id.puzzle_view);
            llTimerView = (RelativeLayout) view.findViewById(R.id.llTimerView);
            tvTimer = (TextView) view.findViewById(R.id.tvTimer);
            tvTimesUp = (TextView) view.findViewById(R.id.tvTimesUp);

			mainLayout = (RelativeLayout) view.findViewById(R.id.rlBox);
			llTitleTop = (RelativeLayout) view
					.findViewById(R.id.llTitleTop);

			rlScratch = (FrameLayout) view
					.findViewById(R.id.rlScratch);
			rlColorMatch = (RelativeLayout) view
					.findViewById(R.id.rlColorMatch);
			linearSequence = (LinearLayout) view
					.findViewById(R.id.linearSequence);

			defaultBreakBox = (Button) view
					.findViewById(R.id.defaultBreakBox);

			scratch_image = (ScratchImageView) view
					.findViewById(R.id.scratch_image);
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			icGameIcon = (ImageView) view.findViewById(R.id.icGameIcon);
			tvTitle.setOnDragListener(new MyDragListenerSequence());
			llTitle = (LinearLayout) view.findViewById(R.id.llTitle);

			// The window's root view also listens for drags; a drop away from every slot reaches
			// dragDropSequence and falls into its else branch, which shows the piece again.
			getActivity().getWindow().getDecorView().getRootView()
					.setOnDragListener(new MyDragListenerSequence());



			rlColorMatch.setOnDragListener(new MyDragListenerSequence());
			linearSequence.setOnDragListener(new MyDragListenerSequence());
			toplinear = (LinearLayout) view.findViewById(R.id.toplinear);
			toplinear.setOnDragListener(new MyDragListenerSequence());
			bottomlinear = (LinearLayout) view
					.findViewById(R.id.bottomlinear);
			bottomlinear.setOnDragListener(new MyDragListenerSequence());

			imgButton1 = (ImageView) view.findViewById(R.id.imgButton1);
			llButton1 = (LinearLayout) view.findViewById(R.id.llButton1);
			llImgButton1 = (LinearLayout) view
					.findViewById(R.id.llImgButton1);

			imgButton2 = (ImageView) view.findViewById(R.id.imgButton2);
			llButton2 = (LinearLayout) view.findViewById(R.id.llButton2);
			llImgButton2 = (LinearLayout) view
					.findViewById(R.id.llImgButton2);

			imgButton3 = (ImageView) view.findViewById(R.id.imgButton3);
			llButton3 = (LinearLayout) view.findViewById(R.id.llButton3);
			llImgButton3 = (LinearLayout) view
					.findViewById(R.id.llImgButton3);

			imgButton4 = (ImageView) view.findViewById(R.id.imgButton4);
			llButton4 = (LinearLayout) view.findViewById(R.id.llButton4);
			llImgButton4 = (LinearLayout) view
					.findViewById(R.id.llImgButton4);

			imgButton5 = (ImageView) view.findViewById(R.id.imgButton5);
			llButton5 = (LinearLayout) view.findViewById(R.id.llButton5);
			llImgButton5 = (LinearLayout) view
					.findViewById(R.id.llImgButton5);

			imgButton6 = (ImageView) view.findViewById(R.id.imgButton6);
			llButton6 = (LinearLayout) view.findViewById(R.id.llButton6);
			llImgButton6 = (LinearLayout) view
					.findViewById(R.id.llImgButton6);

			imgButton7 = (ImageView) view.findViewById(R.id.imgButton7);
			llButton7 = (LinearLayout) view.findViewById(R.id.llButton7);
			llImgButton7 = (LinearLayout) view
					.findViewById(R.id.llImgButton7);

			imgButton8 = (ImageView) view.findViewById(R.id.imgButton8);
			llButton8 = (LinearLayout) view.findViewById(R.id.llButton8);
			llImgButton8 = (LinearLayout) view
					.findViewById(R.id.llImgButton8);

			// button1–button8 are the sequence slots; button11–button88 and img11–img88 are the
			// draggable text and image pieces. Pieces get this fragment as touch listener, and
			// slots and pieces both accept drops.
			button1 = (Button) view.findViewById(R.id.button1);


			button11 = (Button) view.findViewById(R.id.button11);
			img11 = (ImageView) view.findViewById(R.id.img11);
			button11.setOnTouchListener(this);
			img11.setOnTouchListener(this);
			button1.setOnDragListener(new MyDragListenerSequence());
			button11.setOnDragListener(new MyDragListenerSequence());
			img11.setOnDragListener(new MyDragListenerSequence());

			button2 = (Button) view.findViewById(R.id.button2);
			button22 = (Button) view.findViewById(R.id.button22);
			img22 = (ImageView) view.findViewById(R.id.img22);
			img22.setOnTouchListener(this);
			button22.setOnTouchListener(this);
			button2.setOnDragListener(new MyDragListenerSequence());
			button22.setOnDragListener(new MyDragListenerSequence());
			img22.setOnDragListener(new MyDragListenerSequence());

			button3 = (Button) view.findViewById(R.id.button3);
			button33 = (Button) view.findViewById(R.id.button33);
			button33.setOnTouchListener(this);
			img33 = (ImageView) view.findViewById(R.id.img33);
			img33.setOnTouchListener(this);
			button3.setOnDragListener(new MyDragListenerSequence());
			button33.setOnDragListener(new MyDragListenerSequence());
			img33.setOnDragListener(new MyDragListenerSequence());

			button4 = (Button) view.findViewById(R.id.button4);
			button44 = (Button) view.findViewById(R.id.button44);
			button44.setOnTouchListener(this);
			img44 = (ImageView) view.findViewById(R.id.img44);
			img44.setOnTouchListener(this);
			button4.setOnDragListener(new MyDragListenerSequence());
			button44.setOnDragListener(new MyDragListenerSequence());
			img44.setOnDragListener(new MyDragListenerSequence());

			button5 = (Button) view.findViewById(R.id.button5);
			button55 = (Button) view.findViewById(R.id.button55);
			button55.setOnTouchListener(this);
			img55 = (ImageView) view.findViewById(R.id.img55);
			img55.setOnTouchListener(this);
			button5.setOnDragListener(new MyDragListenerSequence());
			button55.setOnDragListener(new MyDragListenerSequence());
			img55.setOnDragListener(new MyDragListenerSequence());


			button6 = (Button) view.findViewById(R.id.button6);
			button66 = (Button) view.findViewById(R.id.button66);
			button66.setOnTouchListener(this);
			img66 = (ImageView) view.findViewById(R.id.img66);
			img66.setOnTouchListener(this);

			button6.setOnDragListener(new MyDragListenerSequence());
			button66.setOnDragListener(new MyDragListenerSequence());
			img66.setOnDragListener(new MyDragListenerSequence());


			button7 = (Button) view.findViewById(R.id.button7);
			button77 = (Button) view.findViewById(R.id.button77);
			button77.setOnTouchListener(this);
			img77 = (ImageView) view.findViewById(R.id.img77);
			img77.setOnTouchListener(this);
			button7.setOnDragListener(new MyDragListenerSequence());
			button77.setOnDragListener(new MyDragListenerSequence());
			img77.setOnDragListener(new MyDragListenerSequence());

			button8 = (Button) view.findViewById(R.id.button8);
			button88 = (Button) view.findViewById(R.id.button88);
			button88.setOnTouchListener(this);
			img88 = (ImageView) view.findViewById(R.id.img88);
			img88.setOnTouchListener(this);

			button8.setOnDragListener(new MyDragListenerSequence());
			button88.setOnDragListener(new MyDragListenerSequence());
			img88.setOnDragListener(new MyDragListenerSequence());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Breaks a tapped box. A white box adds to solvedCount. A red box hit before all white boxes
	 * are broken fails the task and freezes input for 3 s. The last white box's break animation
	 * triggers the handover.
	 */
	public void setBrakBox(final TextView tv) {
		if (isFreezApp)
			return;

		// Once every white box is broken, red taps do nothing, even while the last break
		// animations still run.
		if (solvedCount >= randomNumberOfBox
				&& tv.getTag().toString().equals("2")) {
			// red boxes are ignored once every white box is broken

		} else {


			// A disabled view no longer passes touches to its listener, so the same box cannot be
			// broken twice.
			tv.setEnabled(false);
			if (Utils.getSharedPreString(getActivity(),
					"VIBRATIONOFF").equalsIgnoreCase(
					"VIBRATION")) {
				// Vibrates for 500 ms when the vibration preference reads "VIBRATION".
				vibrator.vibrate(500);
			}
			if (Utils.getSharedPreString(getActivity(),
					"SOUNDSOFF").equalsIgnoreCase(
					"SOUNDS")) {

				mp.start();

			}

			if (tv.getTag().toString().equals("1")) {
				solvedCount += 1;
			} else if (solvedCount < randomNumberOfBox
					&& tv.getTag().toString().equals("2")) {
				// The penalty: the task is marked failed, the streak reported as broken, and all
				// boxes disabled until CounterClass finishes.
				isFreezApp = true;
				isTimesUp = false;
				timeCountDown = "3";

				isCompleteTaskValue = 1;
				((FbGameActivity) getActivity()).changeStreakValue(false, true);

				for (TextView breakBoX : allBreakBoxView) {
					breakBoX.setEnabled(false);
				}
				counterClass = new CounterClass(3000, 1000);
				counterClass.start();

			}
			// A broken red or white image replaces the box before it zooms away.
			tv.setBackgroundDrawable(getResources().getDrawable(
					tv.getTag().toString().equals("2") ? R.drawable.wooden_red_broken_box
							: R.drawable.wooden_box_broken));

			final Animation animation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.zoom_out);
			tv.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				// The box becomes invisible only when its zoom-out ends; the handover waits for
				// the last white box's animation.
				@Override
				public void onAnimationEnd(Animation animation) {
					tv.setVisibility(View.INVISIBLE);

					if (tv.getTag().toString().equals("1")
							&& solvedCount >= randomNumberOfBox) {

						// A red hit earlier keeps the value at 1. For example, with one red tap
						// and then every white box broken, the task still ends as failed.
						isCompleteTaskValue = isCompleteTaskValue != 1 ? 0
								: isCompleteTaskValue;

						if (pckey != null) {
							fragmentsPCGame();
						} else {
							fragmentsLiveGame();
						}

					}

				}
			});

		}

	}

	/**
	 * One drag listener class serves every drag target. ACTION_DROP is sent to dragDropSequence
	 * for "sequence" tasks and to dragDrop for "color ball" tasks, and drops in any other task are
	 * ignored.
	 */
	class MyDragListenerSequence implements OnDragListener {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onDrag(View v, DragEvent event) {

			int action = event.getAction();

			switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:

				// Every listener that receives the start clears isDropped, making the piece
				// eligible for restoring at drag end.
				isDropped = false;
				break;

			case DragEvent.ACTION_DROP:
				if (liveGameTaskResult.name.equalsIgnoreCase("sequence")) {
					dragDropSequence(v, event);

				} else if (liveGameTaskResult.name.equalsIgnoreCase("color ball")) {
					dragDrop(v, event);

				}
				break;

			case DragEvent.ACTION_DRAG_ENDED:
				try {
					// When the drag ended without a handled drop, the dragged piece and the view
					// receiving this event are shown again. isDropped then stops the remaining
					// listeners from repeating it.
					if (event.getLocalState()!=null && !isDropped) {
						((View) event.getLocalState()).setVisibility(View.VISIBLE);
						v.setVisibility(View.VISIBLE);
					}
				} catch (NullPointerException ne) {
					ne.printStackTrace();
				}
				isDropped = true;
				break;

			default:
				break;
			}
			// Returning true, including for ACTION_DRAG_STARTED, is what keeps Android delivering
			// the rest of the drag's events to this view.
			return true;
		}
	}

	/**
	 * Checks a small-shape drop for the shape or colour game. A correct drop moves the piece into
	 * its container and adds one to solvedCount; a wrong drop shows the piece again.
	 */
	public void dragDrop(View target, DragEvent event) {

		isDropped = true;
		View view = (View) event.getLocalState();

		if (liveGameTaskResult.title
				.equalsIgnoreCase("Match by shape")) {

			// Shape mode: count, set in onTouch, must name this container. 1 is the rounded
			// square, 2 the round, 3 the square and 4 the triangle.
			if (count == 1
					&& (target == this.view
							.findViewById(R.id.imgSquareRadiusBig))) {

				onDrop(target, event);
				// Each correct drop calls the handover, but it only proceeds once solvedCount
				// reaches 5; earlier calls just log.
				solvedCount += 1;

				isCompleteTaskValue = (solvedCount >= 5) ? 0
						: isCompleteTaskValue;

				if (pckey != null)
					fragmentsPCGame();
				else
					fragmentsLiveGame();
			} else if (count == 2
					&& (target == this.view.findViewById(R.id.imgRoundBig))) {

				onDrop(target, event);
				solvedCount += 1;

				isCompleteTaskValue = (solvedCount >= 5) ? 0
						: isCompleteTaskValue;

				if (pckey != null)
					fragmentsPCGame();
				else
					fragmentsLiveGame();
			} else if (count == 3
					&& (target == this.view.findViewById(R.id.imgSquareBig))) {

				onDrop(target, event);
				solvedCount += 1;

				isCompleteTaskValue = (solvedCount >= 5) ? 0
						: isCompleteTaskValue;

				if (pckey != null)
					fragmentsPCGame();
				else
					fragmentsLiveGame();
			} else if (count == 4
					&& (target == this.view.findViewById(R.id.imgTriangleBig))) {

				onDrop(target, event);
				solvedCount += 1;

				isCompleteTaskValue = (solvedCount >= 5) ? 0
						: isCompleteTaskValue;

				if (pckey != null)
					fragmentsPCGame();
				else
					fragmentsLiveGame();
			} else {

				if (event.getLocalState() != null) {
					((View) event.getLocalState()).setVisibility(View.VISIBLE);
				}

			}
		} else {

			// Colour mode: container and piece tags are boxed Integers 0–3. Java caches boxed
			// values in that range, so == compares the colour indices.
			if (target.getTag() != null
					&& target.getTag() == view.getTag()) {
				onDrop(target, event);
				solvedCount += 1;

				isCompleteTaskValue = (solvedCount >= 5) ? 0
						: isCompleteTaskValue;

				if (pckey != null)
					fragmentsPCGame();
				else
					fragmentsLiveGame();
			} else {


				if (event.getLocalState() != null) {
					((View) event.getLocalState())
							.setVisibility(View.VISIBLE);
				}

			}
		}

	}

	/**
	 * Moves the dragged view from its parent into the target. The target must be a LinearLayout,
	 * or the cast throws. Hiding the container also hides the piece now inside it, so a matched
	 * pair leaves the board.
	 */
	public void onDrop(View target, DragEvent event) {
		View view = (View) event.getLocalState();

		((ViewGroup) view.getParent()).removeView(view);

		LinearLayout container = (LinearLayout) target;
		container.addView(view);
		view.setVisibility(View.VISIBLE);
		target.setVisibility(View.INVISIBLE);
	}

	/**
	 * Starts a drag carrying the view itself as local state, and hides the original; a failed drop
	 * or the drag end shows it again.
	 */
	public void touchevent(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(
					v), v, 0);

			v.setVisibility(View.INVISIBLE);
		}
	}



	/**
	 * Binds the four small shapes and four containers and wires their listeners. It then gives
	 * each a colour drawable from the Constant lists, stepping the colour index and wrapping after
	 * 3.
	 */
	private void setShapeGameUI(View view) {

		rlColorMatch.setVisibility(View.VISIBLE);
		imgRoundSmall = (ImageView) view
				.findViewById(R.id.imgRoundSmall);
		imgTriangleSmall = (ImageView) view.findViewById(R.id.imgTriangleSmall);
		imgSquareSmall = (ImageView) view.findViewById(R.id.imgSquareSmall);
		imgSquareRadiusSmall = (ImageView) view
				.findViewById(R.id.imgSquareRadiusSmall);

		imgRoundSmall.setOnTouchListener(this);
		imgTriangleSmall.setOnTouchListener(this);
		imgSquareSmall.setOnTouchListener(this);
		imgSquareRadiusSmall.setOnTouchListener(this);

		imgRoundSmall.setOnDragListener(new MyDragListenerSequence());
		imgTriangleSmall.setOnDragListener(new MyDragListenerSequence());
		imgSquareSmall.setOnDragListener(new MyDragListenerSequence());
		imgSquareRadiusSmall.setOnDragListener(new MyDragListenerSequence());

		imgSquareBig = (LinearLayout) view
				.findViewById(R.id.imgSquareBig);
		imgTriangleBig = (LinearLayout) view
				.findViewById(R.id.imgTriangleBig);
		imgRoundBig = (LinearLayout) view
				.findViewById(R.id.imgRoundBig);

		imgSquareRadiusBig = (LinearLayout) view
				.findViewById(R.id.imgSquareRadiusBig);

		imgSquareBig.setOnDragListener(new MyDragListenerSequence());
		imgTriangleBig.setOnDragListener(new MyDragListenerSequence());
		imgRoundBig.setOnDragListener(new MyDragListenerSequence());
		imgSquareRadiusBig.setOnDragListener(new MyDragListenerSequence());

		randomIndex = Utils.getRendomNumber(0, 3);

		// Starting at 2, containers get round 2, square 3, rounded square 0 and triangle 1, and
		// the index returns to 2. The small shapes then start at 3: round 3, square 0, rounded
		// square 1, triangle 2. Each small shape's colour therefore matches the next shape's
		// container.
		for (int i = 0; i < 4; i++) {

			if (i == 0) {
				imgRoundBig.setBackgroundResource(Constant.roundShapList[randomIndex]);
				imgRoundBig.setTag(randomIndex);
			} else if (i == 1) {
				imgSquareBig.setBackgroundResource(Constant.squerShapeList[randomIndex]);
				imgSquareBig.setTag(randomIndex);
			} else if (i == 2) {
				imgSquareRadiusBig
						.setBackgroundResource(Constant.squerRactangleShapList[randomIndex]);
				imgSquareRadiusBig.setTag(randomIndex);

			} else if (i == 3) {
				imgTriangleBig.setBackgroundResource(Constant.triangleShapList[randomIndex]);
				imgTriangleBig.setTag(randomIndex);

			}

			randomIndex++;
			if (randomIndex > 3) {
				randomIndex = 0;
			}

		}

		// the small shapes start one colour further than the containers
		randomIndex = randomIndex == 3 ? 0 : randomIndex + 1;

		for (int i = 0; i < 4; i++) {

			if (i == 0) {
				imgRoundSmall.setImageResource(Constant.roundShapList[randomIndex]);
				imgRoundSmall.setTag(randomIndex);
			} else if (i == 1) {
				imgSquareSmall.setImageResource(Constant.squerShapeList[randomIndex]);
				imgSquareSmall.setTag(randomIndex);

			} else if (i == 2) {
				imgSquareRadiusSmall
						.setImageResource(Constant.squerRactangleShapList[randomIndex]);
				imgSquareRadiusSmall.setTag(randomIndex);

			} else if (i == 3) {
				imgTriangleSmall.setImageResource(Constant.triangleShapList[randomIndex]);
				imgTriangleSmall.setTag(randomIndex);

			}

			randomIndex++;
			if (randomIndex > 3) {
				randomIndex = 0;
			}

		}

	}

	/**
	 * Ends the task in a live game. It proceeds when solvedCount is 5, or in the breaking-box game
	 * when every white box is broken. It cancels the timer, reports the streak and releases audio
	 * focus. It then opens CongratsActivity after task "5" or otherwise shows the next question
	 * fragment.
	 */
	public void fragmentsLiveGame() {

		if (solvedCount == 5
				|| (liveGameTaskResult.name
						.equalsIgnoreCase("breaking box") && solvedCount >= randomNumberOfBox)) {
			// The last white boxes may end their break animations one after another; only the first call
			// once the task is done moves on.
			if (isNextTask) {
				return;
			}

			// Cancelling first keeps the timer's onFinish from calling this method again.
			if (counterTotalTaskTimeClass != null) {
				counterTotalTaskTimeClass.cancel();
				counterTotalTaskTimeClass = null;
			}

			// 0 reports a kept streak, 1 a broken one, and -1 (for example a skipped task, or time
			// running out with no attempt) reports nothing here.
			if (isCompleteTaskValue == 0 && getActivity() != null) {
				((FbGameActivity) getActivity()).changeStreakValue(true, true);
			} else if (isCompleteTaskValue == 1 && getActivity() != null) {
				((FbGameActivity) getActivity()).changeStreakValue(false, true);
			}

			try {
				if (am != null && Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
					am.abandonAudioFocus(focusChangeListener);
				}
			}catch (NullPointerException e){
				e.printStackTrace();
			}

			Utils.setFullBgOfWaterAnimation(getActivity(), false);

			// Key "5" is the last task. Without a network only a toast shows and isNextTask stays
			// false, so a later call can try again.
			if (key.equalsIgnoreCase("5")) {

				if (!Utils.isNetworkAvailable(getActivity())) {
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.checkInternet),
							Toast.LENGTH_LONG).show();
				} else {

						isNextTask = true;
						// CongratsActivity receives the current and best streak and the activity's
						// challenger list. The hosting activity then finishes, and setTimer is
						// called on it.
						Intent intent = new Intent(getActivity(),
								CongratsActivity.class)
								.putExtra("CURRENT_STREAK",((FbGameActivity) getActivity()).currentStreakValue).putExtra("BEST_STEAK",
										((FbGameActivity) getActivity()).bestStreakValue);
						/*
						 * Put challenger list on congratulation page for timer.
						 */
						intent.putExtra("CHALLENGER_LIST",((FbGameActivity) getActivity()).chllengerList);
						startActivity(intent);
						getActivity().finish();
						((FbGameActivity) getActivity()).setTimer();
				}
			} else {

			// Otherwise the next QuestionTwoFragment replaces this one in R.id.fragment, with the
			// same key; commitAllowingStateLoss lets the commit go through even after the
			// activity's state was saved.
			isNextTask = true;
			QuestionTwoFragment questionFragment = new QuestionTwoFragment();

			Bundle bundle = new Bundle();
			bundle.putString("key", key);

			questionFragment.setArguments(bundle);

			fm = FbGameActivity.context.getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(R.id.fragment, questionFragment);

			ft.commitAllowingStateLoss();
			}

		} else {
			Log.e("stillleft", "inlivegame");

		}

	}

	/**
	 * Same handover as fragmentsLiveGame for a challenge game. It passes pckey on to
	 * QuestionTwoFragment, adds no challenger list to CongratsActivity, and does not check
	 * getActivity() before the streak calls.
	 */
	public void fragmentsPCGame() {

		if (solvedCount == 5
				|| (liveGameTaskResult.name
						.equalsIgnoreCase("breaking box") && solvedCount >= randomNumberOfBox)) {
			// The last white boxes may end their break animations one after another; only the first call
			// once the task is done moves on.
			if (isNextTask) {
				return;
			}

			if (counterTotalTaskTimeClass != null) {
				counterTotalTaskTimeClass.cancel();
				counterTotalTaskTimeClass = null;
			}

			if (isCompleteTaskValue == 0) {
				((FbGameActivity) getActivity()).changeStreakValue(true, true);
			} else if (isCompleteTaskValue == 1) {
				((FbGameActivity) getActivity()).changeStreakValue(false, true);
			}

			try {
				if (am != null && Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
					am.abandonAudioFocus(focusChangeListener);
				}
			}catch (NullPointerException e){
				e.printStackTrace();
			}

			Utils.setFullBgOfWaterAnimation(getActivity(), false);

			// The last task of a challenge game finishes the static FbGameActivity.context after
			// starting CongratsActivity.
			if (pckey != null && key.equalsIgnoreCase("5")) {

				if (!Utils.isNetworkAvailable(getActivity())) {
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.checkInternet),
							Toast.LENGTH_LONG).show();
				}
				else {
					isNextTask = true;
					startActivity(new Intent(FbGameActivity.context,
							CongratsActivity.class)
							.putExtra("CURRENT_STREAK", ((FbGameActivity) getActivity()).currentStreakValue)
							.putExtra("BEST_STEAK", ((FbGameActivity) getActivity()).bestStreakValue));

					((FbGameActivity) FbGameActivity.context).setTimer();
					FbGameActivity.context.finish();

				}

			} else {

			// Both keys go to the next fragment so it stays in challenge mode.
			isNextTask = true;
			QuestionTwoFragment questionFragment = new QuestionTwoFragment();
			Bundle bundle = new Bundle();
			bundle.putString("pckey", pckey);
			bundle.putString("key", key);

			questionFragment.setArguments(bundle);

			fm = FbGameActivity.context.getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(R.id.fragment, questionFragment);

			ft.commitAllowingStateLoss();
			}
		} else {
			Log.e("stillleft", "challengegame");

		}

	}

	/**
	 * Routes touches by view id. Sequence pieces set count_sequence, small shapes set count, and
	 * both then start a drag. The title, scratch frame and top frame feed the scratch image.
	 * Returning true consumes every event, so the touched views get no other touch handling.
	 */
	@Override
	public boolean onTouch(View Button, MotionEvent event) {
		switch (Button.getId()) {

		case R.id.button11:
			count_sequence = 1;
			toucheventSequence(Button, event);
			break;
		case R.id.button22:
			count_sequence = 2;
			toucheventSequence(Button, event);
			break;
		case R.id.button33:
			count_sequence = 3;
			toucheventSequence(Button, event);
			break;
		case R.id.button44:
			count_sequence = 4;
			toucheventSequence(Button, event);
			break;
		case R.id.button55:
			count_sequence = 5;
			toucheventSequence(Button, event);
			break;
		case R.id.button66:
			count_sequence = 6;
			toucheventSequence(Button, event);
			break;
		case R.id.button77:
			count_sequence = 7;
			toucheventSequence(Button, event);
			break;
		case R.id.button88:
			count_sequence = 8;
			toucheventSequence(Button, event);
			break;
		case R.id.imgRoundSmall:
			count = 2;
			touchevent(Button, event);
			break;
		case R.id.imgSquareRadiusSmall:
			count = 1;
			touchevent(Button, event);
			break;
		case R.id.imgTriangleSmall:
			count = 4;
			touchevent(Button, event);
			break;
		case R.id.imgSquareSmall:
			count = 3;
			touchevent(Button, event);
			break;

		case R.id.img11:
			count_sequence = 11;
			toucheventSequence(Button, event);
			break;
		case R.id.img22:
			count_sequence = 22;
			toucheventSequence(Button, event);
			break;
		case R.id.img33:
			count_sequence = 33;
			toucheventSequence(Button, event);
			break;
		case R.id.img44:
			count_sequence = 44;
			toucheventSequence(Button, event);
			break;
		case R.id.img55:
			count_sequence = 55;
			toucheventSequence(Button, event);
			break;
		case R.id.img66:
			count_sequence = 66;
			toucheventSequence(Button, event);
			break;
		case R.id.img77:
			count_sequence = 77;
			toucheventSequence(Button, event);
			break;
		case R.id.img88:
			count_sequence = 88;
			toucheventSequence(Button, event);
			break;
		case R.id.tvTitle:
		case R.id.rlScratch:
		case R.id.topFram:

			// Only the scratch task uses these three views; in other tasks their touches are
			// consumed and dropped.
			if (liveGameTaskResult.name != null) {
				if (liveGameTaskResult.name
						.equalsIgnoreCase("remove image")) {

					int[] imageCoordinates = new int[2];
					// Image position in window coordinates is the reference for every stroke.
					scratch_image.getLocationInWindow(imageCoordinates);
					// Title and frame touches are moved into window coordinates, as the top
					// frame's already are.
					int[] src = new int[2];
					if (Button.getId() != R.id.topFram)
						Button.getLocationInWindow(src);
					// Touches are ignored unless they fall no higher than 200 px above the image
					// top. With the image top at window Y 600, a touch at 450 passes (450 ≥ 400)
					// and becomes a stroke at Y -150 relative to the image.
					if (event.getY() + src[1] >= (imageCoordinates[1] - 200)) {

						float x = event.getX() + src[0] - imageCoordinates[0];
						float y = event.getY() + src[1] - imageCoordinates[1];

						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							scratch_image.touch_start(x, y);

							break;
						case MotionEvent.ACTION_MOVE:
							// A move arriving with no stroke started, for instance one that began
							// outside the accepted band, opens a stroke first so it can be drawn.
							if (!scratch_image.isStartTouch)
								scratch_image.touch_start(x, y);
							scratch_image.touch_move(x, y);
							break;
						case MotionEvent.ACTION_UP:
							scratch_image.touch_up();
							break;
						}
					}
				}

			}

			break;

		}
		return true;
	}

	/**
	 * Checks a drop into sequence slot k. It is accepted only from text piece k (count_sequence k)
	 * or image piece k (count_sequence 11×k), onto either the slot's LinearLayout or its button.
	 * setCount_sequence_challenge loads item i into piece i+1, so the slots expect the items list
	 * order.
	 */
	public void dragDropSequence(View target, DragEvent event) {

		isDropped = true;

		if (count_sequence == 1
				&& (target == this.view.findViewById(R.id.llButton1) || target == this.view
						.findViewById(R.id.button1))) {

			onDrop(button1, button11);
			setNextSequence();

		} else if (count_sequence == 2
				&& (target == this.view.findViewById(R.id.llButton2) || target == this.view
						.findViewById(R.id.button2))) {
			onDrop(button2, button22);
			setNextSequence();
		} else if (count_sequence == 3
				&& (target == this.view.findViewById(R.id.llButton3) || target == this.view
						.findViewById(R.id.button3))) {
			onDrop(button3, button33);
			setNextSequence();
		} else if (count_sequence == 4
				&& (target == this.view.findViewById(R.id.llButton4) || target == this.view
						.findViewById(R.id.button4))) {
			onDrop(button4, button44);
			setNextSequence();
		} else if (count_sequence == 5
				&& (target == this.view.findViewById(R.id.llButton5) || target == this.view
						.findViewById(R.id.button5))) {
			onDrop(button5, button55);
			setNextSequence();
		} else if (count_sequence == 6
				&& (target == this.view.findViewById(R.id.llButton6) || target == this.view
						.findViewById(R.id.button6))) {
			onDrop(button6, button66);
			setNextSequence();
		} else if (count_sequence == 7
				&& (target == this.view.findViewById(R.id.llButton7) || target == this.view
						.findViewById(R.id.button7))) {
			onDrop(button7, button77);
			setNextSequence();
		} else if (count_sequence == 8
				&& (target == this.view.findViewById(R.id.llButton8) || target == this.view
						.findViewById(R.id.button8))) {
			onDrop(button8, button88);
			setNextSequence();
		}

		/*
		 * image sequence
		 */
		else if (count_sequence == 11
				&& (target == this.view.findViewById(R.id.llButton1) || target == this.view
						.findViewById(R.id.button1))) {
			// Image pieces fill the slot's image container instead of the button, which is
			// emptied.
			onDrop(button1, llButton1, img11, imgButton1, llImgButton1);
			setNextSequence();

		} else if (count_sequence == 22
				&& (target == this.view.findViewById(R.id.llButton2) || target == this.view
						.findViewById(R.id.button2))) {
			onDrop(button2, llButton2, img22, imgButton2, llImgButton2);
			setNextSequence();

		} else if (count_sequence == 33
				&& (target == this.view.findViewById(R.id.llButton3) || target == this.view
						.findViewById(R.id.button3))) {
			onDrop(button3, llButton3, img33, imgButton3, llImgButton3);
			setNextSequence();

		} else if (count_sequence == 44
				&& (target == this.view.findViewById(R.id.llButton4) || target == this.view
						.findViewById(R.id.button4))) {
			onDrop(button4, llButton4, img44, imgButton4, llImgButton4);
			setNextSequence();

		} else if (count_sequence == 55
				&& (target == this.view.findViewById(R.id.llButton5) || target == this.view
						.findViewById(R.id.button5))) {
			onDrop(button5, llButton5, img55, imgButton5, llImgButton5);
			setNextSequence();

		} else if (count_sequence == 66
				&& (target == this.view.findViewById(R.id.llButton6) || target == this.view
						.findViewById(R.id.button6))) {
			onDrop(button6, llButton6, img66, imgButton6, llImgButton6);
			setNextSequence();

		} else if (count_sequence == 77
				&& (target == this.view.findViewById(R.id.llButton7) || target == this.view
						.findViewById(R.id.button7))) {
			onDrop(button7, llButton7, img77, imgButton7, llImgButton7);
			setNextSequence();

		} else if (count_sequence == 88
				&& (target == this.view.findViewById(R.id.llButton8) || target == this.view
						.findViewById(R.id.button8))) {
			onDrop(button8, llButton8, img88, imgButton8, llImgButton8);
			setNextSequence();

		} else {
			try {
				if (event.getLocalState() != null) {
					((View) event.getLocalState()).setVisibility(View.VISIBLE);
				}
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			}

		}

	}

	/**
	 * Copies a text piece into its slot and hides the piece. Size is 11 for maxlenght ≥7 and 12
	 * for ≥6; otherwise it goes by this piece's own length: 14 for ≥4, 16 for 3, else 18. With
	 * maxlenght 5, a piece "ab" shows at 18 here but at 14 on the piece.
	 */
	public void onDrop(final Button target, final Button tar) {
		target.setBackgroundResource(R.drawable.btn_rounded_sequence_answer_bg);
		target.setTextSize(maxlenght >= 7 ? 11 : maxlenght >= 6 ? 12 : tar
				.getText().toString().length() >= 4 ? 14 : tar.getText()
				.toString().length() >= 3 ? 16 : 18);

		target.setText(tar.getText().toString());
		target.setAllCaps(false);
		target.setTextColor(getResources().getColor(
				R.color.sequance_question_bg_COLOR));

		tar.setVisibility(View.INVISIBLE);
	}

	public void onDrop(final Button target, LinearLayout llbutton,
			final ImageView main, final ImageView target2,
			LinearLayout linearLayout) {
		// The piece's drawable must be a BitmapDrawable, or this cast throws.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) main.getDrawable();

		target.setText("");

		// The slot's image container replaces its button, and it shows the same drawable as the
		// dragged image.
		linearLayout.setVisibility(View.VISIBLE);
		llbutton.setVisibility(View.GONE);
		target2.setVisibility(View.VISIBLE);
		target2.setImageDrawable(bitmapDrawable);

		main.setVisibility(View.INVISIBLE);
	}

	public void toucheventSequence(final View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(
					v), v, 0);

			v.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Counts one placed piece. When every item is placed, solvedCount is forced to 5 so the
	 * handover's check passes, and the task is marked a success.
	 */
	public void setNextSequence() {

		solvedCount += 1;
		if (liveGameTaskResult.items.size() == solvedCount) {

			solvedCount = 5;
			isCompleteTaskValue = solvedCount >= 5 ? 0 : isCompleteTaskValue;

			if (pckey != null) {
				fragmentsPCGame();
			} else {
				fragmentsLiveGame();
			}
		}
	}

	/**
	 * Sizes one slot or piece and sets its side margins. With setVisibility, views past the item
	 * count are hidden. Only views whose count is within the item count are resized, and their
	 * layout params must be LinearLayout.LayoutParams.
	 */
	private void setViewWidth(View view, int width, int count,
			boolean setVisibility, boolean applyScaleForHeight) {

		int margin = 8;
		if (!applyScaleForHeight) {
			// Fewer than four items: the margin reduces to width / n / 2. With width 250 and 3
			// items, 250/3 = 83, then /2 = 41 px per side. Zero items would divide by zero.
			if (liveGameTaskResult.items.size() < 4) {

				int difference = 4 - liveGameTaskResult.items.size();
				int diffWidth = difference * width;
				margin = diffWidth / difference / liveGameTaskResult.items.size() / 2;

			} else if (count > 4 && (liveGameTaskResult.items.size() > 4 && liveGameTaskResult.items.size() < 8)) {
				// For the second row (count over 4) with 5–7 items, a count of 6 with width 250
				// gives difference 2, 500/2 = 250, /2 = 125, /2 = 62 px. Four or eight items keep
				// the default 8 px.
				int difference = 4 - (liveGameTaskResult.items.size() - 4);
				int diffWidth = difference * width;
				margin = diffWidth / Math.abs(4 - difference) / (liveGameTaskResult.items.size() - 4) / 2;
			}
		} else {
			// Pieces use a sixth of the width as margin: 250 gives 41 px per side.
			margin = width / 3 / 2;
		}

		if (setVisibility)
			view.setVisibility(liveGameTaskResult.items.size() >= count ? View.VISIBLE : View.GONE);

		if (liveGameTaskResult.items.size() >= count) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			if (!applyScaleForHeight) {
				// A slot keeps five sixths of the width and eleven twelfths as height: 250 gives
				// 209 by 230 px.
				layoutParams.width = width - (width / 6);
				layoutParams.height = width - (width / 12);
			} else {

				layoutParams.width = width - (width / 6);
				layoutParams.height = layoutParams.width;
			}

			layoutParams.setMargins(margin, 0, margin, 0);
			view.setLayoutParams(layoutParams);

		}
	}

	/**
	 * Sets a piece's text with a size chosen only from maxlenght, so all pieces share one size.
	 * maxlenght must be filled before this is called.
	 */
	private void setSequanceTaskText(Button btn, String text) {

		btn.setTextSize(maxlenght >= 7 ? 11
				: maxlenght >= 6 ? 12
						: maxlenght >= 4 ? 14
								: maxlenght >= 3 ? 16
										: 18);

		btn.setAllCaps(false);
		btn.setText(text);
	}

	/**
	 * Lays out the sequence slots and pieces for a quarter-screen width, then fills the pieces
	 * from the task's items. Text tasks fill button11–button88; other tasks load each item name as
	 * an image URL into img11–img88. Items past the eighth are not shown.
	 */
	public void setCount_sequence_challenge(boolean isPcGame) {

		// A 1080 px screen gives 1080/4 − 20 = 250 px per slot.
		int width = deviceWidth / 4 - 20;
		setViewWidth(llButton1, width, 1, true, false);
		setViewWidth(llButton2, width, 2, true, false);
		setViewWidth(llButton3, width, 3, true, false);
		setViewWidth(llButton4, width, 4, true, false);
		setViewWidth(llButton5, width, 5, true, false);
		setViewWidth(llButton6, width, 6, true, false);
		setViewWidth(llButton7, width, 7, true, false);
		setViewWidth(llButton8, width, 8, true, false);
		if (liveGameTaskResult.type.equalsIgnoreCase("text")) {

			setViewWidth(button11, width, 1, true, true);
			setViewWidth(button22, width, 2, true, true);
			setViewWidth(button33, width, 3, true, true);
			setViewWidth(button44, width, 4, true, true);
			setViewWidth(button55, width, 5, true, true);
			setViewWidth(button66, width, 6, true, true);
			setViewWidth(button77, width, 7, true, true);
			setViewWidth(button88, width, 8, true, true);

		} else {

			// Image containers are sized but keep their visibility; onDrop shows them when filled.
			setViewWidth(llImgButton1, width, 1, false, false);
			setViewWidth(llImgButton2, width, 2, false, false);
			setViewWidth(llImgButton3, width, 3, false, false);
			setViewWidth(llImgButton4, width, 4, false, false);
			setViewWidth(llImgButton5, width, 5, false, false);
			setViewWidth(llImgButton6, width, 6, false, false);
			setViewWidth(llImgButton7, width, 7, false, false);
			setViewWidth(llImgButton8, width, 8, false, false);

			setViewWidth(img11, width, 1, true, true);
			setViewWidth(img22, width, 2, true, true);
			setViewWidth(img33, width, 3, true, true);
			setViewWidth(img44, width, 4, true, true);
			setViewWidth(img55, width, 5, true, true);
			setViewWidth(img66, width, 6, true, true);
			setViewWidth(img77, width, 7, true, true);
			setViewWidth(img88, width, 8, true, true);

		}


		// maxlenght is gathered from all items before any text is set, so the first piece is
		// already sized for the longest name.
		for (int i = 0; i < liveGameTaskResult.items.size(); i++) {
			String text = liveGameTaskResult.items.get(i).name;
			maxlenght = Math.max(maxlenght, text.length());
		}

		for (int i = 0; i < liveGameTaskResult.items.size(); i++) {
			String txt = "";
			if (isPcGame) {

				txt = liveGameTaskResult.items.get(i).name;

			} else {

				txt = liveGameTaskResult.items.get(i).name;

			}
			if (liveGameTaskResult.type.equalsIgnoreCase("text")) {

				if (i == 0) {

					setSequanceTaskText(button11, txt);

				} else if (i == 1) {

					setSequanceTaskText(button22, txt);

				} else if (i == 2) {

					setSequanceTaskText(button33, txt);

				} else if (i == 3) {

					setSequanceTaskText(button44, txt);

				} else if (i == 4) {

					setSequanceTaskText(button55, txt);

				} else if (i == 5) {

					setSequanceTaskText(button66, txt);

				} else if (i == 6) {

					setSequanceTaskText(button77, txt);

				} else if (i == 7) {

					setSequanceTaskText(button88, txt);

				}
			} else {

				// image sequence: the item name is the image url

				if (i == 0) {

					Glide.with(getActivity()).load(txt)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
							.into(img11);

				} else if (i == 1) {

					Glide.with(getActivity()).load(txt)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
							.into(img22);

				} else if (i == 2) {

					Glide.with(getActivity()).load(txt)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
							.into(img33);

				} else if (i == 3) {

					Glide.with(getActivity()).load(txt)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
							.into(img44);

				} else if (i == 4) {

					Glide.with(getActivity()).load(txt)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
							.into(img55);

				} else if (i == 5) {

					Glide.with(getActivity()).load(txt)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
							.into(img66);

				} else if (i == 6) {

					Glide.with(getActivity()).load(txt)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
							.into(img77);

				} else if (i == 7) {

					Glide.with(getActivity()).load(txt)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
							.into(img88);

				}
			}

		}

	}

	/**
	 * Plays the puzzle's finish in two halves: rlPuzzle shrinks to 70% over 950 ms, then 960 ms
	 * later grows back. A further 1000 ms later the task is marked solved and handed over.
	 */
	private Runnable puzzelAnimationRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				// Pending copies are removed first so that only one chain of halves is queued at a
				// time.
				handlerAnimation.removeCallbacks(puzzelAnimationRunnable);

					ObjectAnimator.ofFloat(rlPuzzle, "scaleX", isZoomIn ? 1.0f : .7f, isZoomIn ? .7f : 1.0f)
							.setDuration(950).start();
					ObjectAnimator.ofFloat(rlPuzzle, "scaleY", isZoomIn ? 1.0f : .7f, isZoomIn ? .7f : 1.0f)
							.setDuration(950).start();

				// isZoomIn starts true, so the first run shrinks and flips it to false; the second
				// run grows back and flips it true, taking the final branch.
				isZoomIn = !isZoomIn;

				if (!isZoomIn) {
					rlPuzzle.setBackgroundResource(R.drawable.rl_puzzel_bg);
					handlerAnimation.postDelayed(puzzelAnimationRunnable, 960);

				} else {
					/**
					 *  set some delay after animation completed and then go on next page.
					 */
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							// solvedCount 5 with value 0 makes the handover pass and report a kept
							// streak.
							isCompleteTaskValue = 0;
							solvedCount = 5;

							if (pckey != null)
								fragmentsPCGame();
							else
								fragmentsLiveGame();
						}
					}, 1000);


				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Stops everything still scheduled for this task: the penalty blink, both timers, the box move
	 * loops (through isNextTask), audio focus and the sound player. Setting isNextTask also makes
	 * any late handover call return at once.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handlerPanelty != null && paneltyRunable != null) {
			handlerPanelty.removeCallbacks(paneltyRunable);
		}

		if (counterTotalTaskTimeClass != null) {
			counterTotalTaskTimeClass.cancel();
			counterTotalTaskTimeClass = null;
		}
		if (counterClass != null) {
			counterClass.cancel();
			counterClass = null;
		}
		isNextTask = true;
		if (am != null) {
			am.abandonAudioFocus(focusChangeListener);
		}
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	/*
	 * For Frize when tap wrong breaking box
	 */
	public class CounterClass extends CountDownTimer {

		/**
		 * A 3 s penalty. Building it at once shows the activity's penalty counter and starts a 500
		 * ms blink that toggles it, showing timeCountDown. The blink uses fresh handler and
		 * runnable fields that onFinish and onDestroy remove.
		 */
		public CounterClass(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

			FbGameActivity.imgPanelty.setVisibility(View.VISIBLE);
			FbGameActivity.imgPanelty.setText(""  + timeCountDown);
			handlerPanelty = new Handler();
			paneltyRunable = new Runnable() {

				@Override
				public void run() {

					if (!isTimesUp) {
						if (FbGameActivity.imgPanelty.getVisibility() == View.VISIBLE) {
							FbGameActivity.imgPanelty.setVisibility(View.GONE);
						} else {
							// A countdown that has reached 0 still shows 1.
							FbGameActivity.imgPanelty.setText(Integer.parseInt(timeCountDown) <= 0 ? 1 + "" : timeCountDown);
							FbGameActivity.imgPanelty.setVisibility( View.VISIBLE);
						}
						handlerPanelty.postDelayed(paneltyRunable, 500);
					} else {
						// If isTimesUp is set, the blink stops and lifts the freeze itself.
						isTimesUp = false;
						isFreezApp = false;
						for (TextView breakBoX : allBreakBoxView) {
							breakBoX.setEnabled(true);
						}
						FbGameActivity.imgPanelty.setVisibility( View.GONE);
					}

				}
			};

			handlerPanelty.postDelayed(paneltyRunable, 500);

		}

		/**
		 * Lifts the freeze, re-enables the boxes and hides the penalty counter; isTimesUp ends false,
		 * so the task timer's pulse goes on.
		 */
		@Override
		public void onFinish() {
			isTimesUp = false;
			isFreezApp = false;
			for (TextView breakBoX : allBreakBoxView) {
				breakBoX.setEnabled(true);
			}

			if (handlerPanelty != null && paneltyRunable != null) {
				handlerPanelty.removeCallbacks(paneltyRunable);
			}
			FbGameActivity.imgPanelty.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Whole seconds by integer division, so 2400 ms left shows as "2".
			timeCountDown = String.valueOf(millisUntilFinished / 1000);

		}

	}

	/*
	 * Counter class for total task
	 */
	public class CounterTotalTaskTimeClass extends CountDownTimer {

		/**
		 * Times the whole task. Building it starts a pulse animation on tvTimer that restarts
		 * after each run while isTimesUp is false. onTick shows the last seconds and then the
		 * time-up phase, and onFinish forces the handover.
		 */
		public CounterTotalTaskTimeClass(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

			/*For animation purpose*/
			final Animation timerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_out);
			 timerAnimation.setAnimationListener(new Animation.AnimationListener() {
				 @Override
				 public void onAnimationStart(Animation animation) {
				 }
				 @Override
				 public void onAnimationEnd(Animation animation) {
                     // Re-arming from onAnimationEnd makes the pulse loop until isTimesUp turns
                     // true.
                     if (!isTimesUp) {
                         timerAnimation.setAnimationListener(this);
                         tvTimer.startAnimation(timerAnimation);
                     }
				 }
				 @Override
				 public void onAnimationRepeat(Animation animation) {
				 }
				 });

			tvTimer.startAnimation(timerAnimation);
		}

		@Override
		public void onFinish() {
			solvedCount = 5;// forces the move to the next fragment

			// Timer views are hidden and isTimesUp cleared before the handover.
			// isCompleteTaskValue is left as it is, so an unfinished task reports nothing there.
			tvTimer.setVisibility(View.INVISIBLE);
			tvTimesUp.setVisibility(View.INVISIBLE);
			if (FbGameActivity.llQuestionBg != null)
				FbGameActivity.llQuestionBg.setAlpha(0);
			isTimesUp = false;

			if (pckey != null)
				fragmentsPCGame();
			else
				fragmentsLiveGame();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onTick(long millisUntilFinished) {
			// tempTime is the time left of the task itself, without the extra time-up span.
			long tempTime = millisUntilFinished
					- Constant.EXTRA_TIME_UP_TIME;

			// Inside the extra span the title and countdown give way to the time-up text, and the
			// streak is reported as broken on each tick of that phase.
			if ((millisUntilFinished / 1000) <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
				llTitle.setVisibility(View.GONE);
				tvTimesUp.setVisibility(View.VISIBLE);
				tvTimer.setVisibility(View.GONE);
				llTimerView.setVisibility(View.VISIBLE);
				FbGameActivity.imgPanelty.setVisibility(View.GONE);
				FbGameActivity.llQuestionBg.setAlpha(0);

				((FbGameActivity) getActivity()).changeStreakValue(false,
						true);

			} else if ((tempTime / 1000) <= 5) {
				// In the last seconds before the extra span, the title hides and the countdown
				// shows whole seconds: 4800 ms left shows "4".
				llTitle.setVisibility(View.GONE);
				tvTimer.setVisibility(View.VISIBLE);
				llTimerView.setVisibility(View.VISIBLE);
				tvTimer.setText(String.valueOf(tempTime / 1000));
			}

		}

	}

	/**
	 * Focus changes are ignored. The same instance is passed to request and abandon so that both
	 * calls refer to one focus request.
	 */
	private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		public void onAudioFocusChange(int focusChange) {
		}
	};
	/**
	 * Bottom row of the sequence layout, assigned in initilization and given a drag listener
	 * there.
	 */
	LinearLayout bottomlinear;

}
